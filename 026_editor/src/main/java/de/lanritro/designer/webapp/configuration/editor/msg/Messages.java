/*
 * Holds the translated labels of the webapp configuration editor as static strings that NLS fills
 * from a properties bundle.
 */
package de.lanritro.designer.webapp.configuration.editor.msg;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Each public static String is set from the bundle entry whose key equals the field name, so
	 * renaming a field means renaming its key as well.
	 */
	public static String design;

	public static String general;
	public static String displayname;
	public static String dataprotection;
	public static String imprint;
	
	public static String visual;
	public static String logo;
	public static String logoColor;
	public static String favicon;
	public static String overlayBlurredBackground;
	public static String displayHeader;
	public static String displayFooter;
	public static String cookieConsent;
	
	public static String active;
	public static String localOnly;
    public static String simpleDataTransport;
	
	public static String access;
	public static String publicAccess;
	public static String accessRight;
	
    public static String authorisationFlow;
    public static String logoutRedirect;
    public static String mapApiKey;
	public static String realm;
	public static String client;
	public static String clientCredential;
	
	public static String restApiUser;
	public static String user;
	public static String password;
	
	public static String notificationsGroup;
	public static String infoBannerProcess;
	

	/**
	 * Base name of the properties files; NLS adds locale suffixes to it when looking up
	 * translations.
	 */
	private static final String BUNDLE_NAME = "de.lanritro.designer.webapp.configuration.editor.msg.messages";

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, since the class only holds static fields.
	 */
	private Messages() {
	}
}
