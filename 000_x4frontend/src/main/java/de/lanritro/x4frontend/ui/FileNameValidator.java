/*
 * Input validator for file names typed into a dialog: it returns null for an acceptable name,
 * otherwise a localized message from Messages. The checks run in order, so a name with several
 * faults reports only the first one.
 */
package de.lanritro.x4frontend.ui;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;

import de.lanritro.x4frontend.Messages;

/**
 * Checks the name of a repository file: not empty, no path separator or character that file systems refuse, not
 * "." or "..".
 */
public class FileNameValidator implements IInputValidator {

	private static final String INVALID_CHARACTERS = "/\\:*?\"<>|"; //$NON-NLS-1$

	/**
	 * @return null when the name is valid, else the reason
	 */
	@Override
	public String isValid(String name) {
		// A name of only whitespace counts as empty, but names are not trimmed otherwise, so
		// leading or trailing spaces are accepted.
		if (name == null || name.trim().isEmpty()) {
			return Messages.FileNameValidator_empty;
		}
		for (char character : name.toCharArray()) {
			// The first bad character is reported, so a:b.txt names the colon; control characters
			// such as tab are refused too.
			if (INVALID_CHARACTERS.indexOf(character) >= 0 || Character.isISOControl(character)) {
				return NLS.bind(Messages.FileNameValidator_invalidCharacter, String.valueOf(character));
			}
		}
		if (name.equals(".") || name.equals("..")) { //$NON-NLS-1$ //$NON-NLS-2$
			return NLS.bind(Messages.FileNameValidator_invalidName, name);
		}
		return null;
	}
}
