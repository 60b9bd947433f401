package de.lanritro.x4frontend;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each public static String from the key with the same name in the messages bundle.
 */
public class Messages extends NLS {
	public static String ADAPTERPROJECT;
	public static String Application_title;
	public static String BPMPROJECT;
	public static String BeanXml_line;
	public static String CLASSIC_BPMPROJECT;
	public static String CLASSIC_ESBPROJECT;
	public static String ERROR;
	public static String FileSelectionDialog_title;
	public static String FontDialog_Browse_Font;
	public static String FontDialog_Browse_InavlidPath;
	public static String FontDialog_Choose_Font;
	public static String FontDialog_Fallback_Font;
	public static String FrontEnd_viewNotShown;
	public static String GraphicalWebappThemeEditor_ButtonFontTooltip;
	public static String GraphicalWebappThemeEditor_Charts_Colors;
	public static String GraphicalWebappThemeEditor_Choose_Color;
	public static String GraphicalWebappThemeEditor_Color;
	public static String GraphicalWebappThemeEditor_Color_Scheme;
	public static String GraphicalWebappThemeEditor_Contrast;
	public static String GraphicalWebappThemeEditor_Custom_Fonts;
	public static String GraphicalWebappThemeEditor_Font;
	public static String GraphicalWebappThemeEditor_Font_Clear;
	public static String GraphicalWebappThemeEditor_Font_Default;
	public static String GraphicalWebappThemeEditor_Fonts;
	public static String GraphicalWebappThemeEditor_Main_Color;
	public static String GraphicalWebappThemeEditor_Theme_Designer;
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
	public static String ThemeEditor_Colors;
	public static String ThemeEditor_Fonts;
	public static String VisualXmlEditor_Design;
	public static String VisualXmlEditor_Source;
	public static String VisualXmlEditor_invalid;
	public static String WEBAPP_PROJECT;

	private static final String BUNDLE_NAME = "de.lanritro.x4frontend.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
