package de.lanritro.x4frontend;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each public static String from the key with the same name in the messages bundle.
 */
public class Messages extends NLS {
	public static String Application_title;
	public static String FrontEnd_viewNotShown;
	public static String Menu_file;
	public static String Menu_window;
	public static String Menu_openPerspective;
	public static String Menu_help;

	private static final String BUNDLE_NAME = "de.lanritro.x4frontend.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
