/*
 * Holds the plugin's localized user-interface strings as public static fields that NLS fills from
 * the messages bundle when the class is initialized, before any field can be read. Callers read
 * the fields directly, such as Messages.add for a button tooltip, rather than looking up keys.
 */
package de.lanritro.designer.plugins.scheduler.editor.msg;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it through the class loader and picks a
	 * locale-specific variant when one is present.
	 */
	private static String BUNDLE_NAME = "de.lanritro.designer.plugins.scheduler.editor.msg.messages"; //$NON-NLS-1$

	/**
	 * Private so the class serves only as a holder of static fields.
	 */
	private Messages() {
	}

	/**
	 * NLS assigns each public static String the property whose key equals the field name exactly,
	 * so renaming a field means renaming its key in every bundle file.
	 */
	public static String errorScheduler;
	public static String validationMessageScheduler;
	public static String validationMessageSchedulerParameters;
	public static String confirmDeleteScheduler;
	public static String deleteMessageScheduler;
	public static String warningScheduler;
	public static String warningEmptyScheduler;
	public static String errorSchedulerSelectedFile;
	public static String errorSchedulerSelectedFileMessage;
	public static String cronExpressionAdvanceMode;
	public static String invalidDatesForStartup;
	public static String deleteExecution;
	public static String name;
	public static String process;
	public static String active;
	public static String browse;
	public static String executions;
	public static String newExecutions;
	public static String endDate;
	public static String startDate;
	public static String generateCronExpression;
	public static String type;
	public static String expression;
	
	public static String parameters;

	public static String monday ;
	public static String tuesday ;
	public static String wednesday ;
	public static String thursday ;
	public static String friday ;
	public static String saturday ;
	public static String sunday ;
	
	public static String first ;
	public static String second ;
	public static String third ;
	public static String fourth ;

	public static String january ;
	public static String febraury ;
	public static String march ;
	public static String april ;
	public static String may ;
	public static String june ;
	public static String july ;
	public static String august ;
	public static String september ;
	public static String october ;
	public static String november ;
	public static String december ;
	
	public static String yearly ;
	public static String monthly ;
	public static String weekly ;
	public static String daily ;
	public static String hourly ;
	public static String minutes ;
	
	public static String everyDay ;
	public static String everyWeekDay ;
	public static String startsAt ;
	public static String everyHours ;
	public static String everyMinutes ;
	
	public static String day ;
	public static String ofEvery;
	public static String months ;
	public static String the;
	public static String every ;
	public static String of;
	
	public static String validatorEmptyString;
	
	public static String key;
	public static String value;
	public static String add;
	public static String remove;
	
	public static String invalidDayForMonth;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
