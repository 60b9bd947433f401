/*
 * Localized texts for the app navigator's actions and dialogs, loaded once when the class is first
 * used.
 */
package de.lanritro.designer.platform.x4app.navigator.msg;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each public static String from the key with the same name in the messages bundle of this package.
 */
public class Messages extends NLS {
	/**
	 * Because each field's name is its key, renaming a field needs the same change to its key in
	 * the bundle.
	 */
	private static final String BUNDLE_NAME = "de.lanritro.designer.platform.x4app.navigator.msg.messages"; //$NON-NLS-1$

	public static String AddProject;
	public static String AddProjectMessage;
	public static String Build;
	public static String ConfirmDelete;
	public static String ConfirmDeleteMessage;
	public static String CreateX4App;
	public static String CreateX4AppMessage;
	public static String Delete;
	public static String EditX4App;
	public static String EnterValidVersion;
	public static String EnterX4AppName;
	public static String Error;
	public static String ErrorWhileBuildingX4App;
	public static String ErrorWhileDeletingX4App;
	public static String ErrorWhileSavingX4App;
	public static String New;
	public static String RemoveProject;
	public static String Version;
	public static String X4AppBuilt;
	public static String X4AppExists;
	public static String X4AppName;
	public static String X4AppsNavigator;

	static {
		// Runs at class load, before any field can be read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, as only the static fields are ever used.
	 */
	private Messages() {
	}
}
