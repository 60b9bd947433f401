package de.lanritro.common.lang;

import org.eclipse.osgi.util.NLS;

/**
 * Texts shared by several parts. NLS fills each public static String from the key with the same name in the
 * messages bundle.
 */
public class CommonMessages extends NLS {
	public static String Edit_Rename;

	private static final String BUNDLE_NAME = "de.lanritro.common.lang.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CommonMessages.class);
	}

	private CommonMessages() {
	}
}
