package de.lanritro.x4frontend;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each public static String from the key with the same name in the messages bundle.
 */
public class Messages extends NLS {
	public static String ADAPTERPROJECT;
	public static String Application_title;
	public static String BPMPROJECT;
	public static String CLASSIC_BPMPROJECT;
	public static String CLASSIC_ESBPROJECT;
	public static String ERROR;
	public static String FrontEnd_viewNotShown;
	public static String JsonEditor_name;
	public static String Menu_file;
	public static String Menu_help;
	public static String Menu_openPerspective;
	public static String Menu_window;
	public static String OpenX4File_1;
	public static String OpenX4File_opening;
	public static String PORTALPROJECT;
	public static String PROJECT;
	public static String RepositoryContentPersitance_conflict_message;
	public static String RepositoryContentPersitance_conflict_title;
	public static String RepositoryContentPersitance_failed;
	public static String RepositoryContentPersitance_saving;
	public static String RepositoryNavigator_invalidName;
	public static String RepositoryNavigator_nameTaken;
	public static String RepositoryNavigator_newProject;
	public static String RepositoryNavigator_projectName;
	public static String WEBAPP_PROJECT;

	private static final String BUNDLE_NAME = "de.lanritro.x4frontend.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
