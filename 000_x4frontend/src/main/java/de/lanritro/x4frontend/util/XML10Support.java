/*
 * Checks whether a string is an XML name without a colon, using one precompiled pattern.
 */
package de.lanritro.x4frontend.util;

import java.util.regex.Pattern;

/**
 * Names as XML 1.0 (fifth edition) defines them.
 */
public final class XML10Support {

	private static final String NAME_START_CHAR = "A-Z_a-z\\u00C0-\\u00D6\\u00D8-\\u00F6\\u00F8-\\u02FF\\u0370-\\u037D\\u037F-\\u1FFF" //$NON-NLS-1$
			+ "\\u200C-\\u200D\\u2070-\\u218F\\u2C00-\\u2FEF\\u3001-\\uD7FF\\uF900-\\uFDCF\\uFDF0-\\uFFFD\\x{10000}-\\x{EFFFF}"; //$NON-NLS-1$

	/**
	 * One name-start character followed by any number of name characters, which add hyphen, dot,
	 * digits and a few combining ranges; the colon is in neither class, so "a1" matches while "1a"
	 * and "x:y" do not.
	 */
	private static final Pattern NC_NAME = Pattern.compile("[" + NAME_START_CHAR + "][" + NAME_START_CHAR //$NON-NLS-1$ //$NON-NLS-2$
			+ "\\-.0-9\\u00B7\\u0300-\\u036F\\u203F-\\u2040]*"); //$NON-NLS-1$

	private XML10Support() {
	}

	/**
	 * @return whether the text is a name without a colon, such as an element's local name
	 */
	public static boolean isNcName(String name) {
		// Null gives false instead of reaching the matcher.
		return name != null && NC_NAME.matcher(name).matches();
	}
}
