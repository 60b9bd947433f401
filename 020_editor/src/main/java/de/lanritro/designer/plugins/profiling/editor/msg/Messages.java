/*
 * Holds the profiling editor's translated texts as static fields, filled once when the class is
 * first used.
 */
package de.lanritro.designer.plugins.profiling.editor.msg;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each public static String from the key with the same name in the messages bundle of this package.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; a key there that doesn't match a field below leaves that
	 * field unfilled.
	 */
	private static final String BUNDLE_NAME = "de.lanritro.designer.plugins.profiling.editor.msg.messages"; //$NON-NLS-1$

	public static String active;
	public static String add;
	public static String design;
	public static String errorSchedulerSelectedFile;
	public static String errorSchedulerSelectedFileMessage;
	public static String filterType;
	public static String processes;
	public static String profilingConfig;
	public static String remove;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, since the class only serves its static fields.
	 */
	private Messages() {
	}
}
