/*
 * Runs the parent's check first and returns its status unchanged when it is not OK; otherwise the
 * text must be dot-separated word groups, so "com.example.adapter" passes while "com..x" or ".x"
 * fails.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import java.util.regex.Pattern;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class PackageNameValidator extends NoEmptyStringValidator {

	/**
	 * \w also admits digits and underscores, so "1a.b_c" matches.
	 */
	private static final String PACKAGE_PATTERN = "^(\\w+\\.)*\\w+$";
	
	@Override
	public IStatus validate(Object value) {
		IStatus emptyStringValidatorStatus = super.validate(value);
		if(emptyStringValidatorStatus.isOK()) {
			if(value instanceof String && Pattern.matches(PACKAGE_PATTERN , (String) value)) {
				return ValidationStatus.ok();
			}
			else {
				return ValidationStatus.error("Entered a valid package (e.g.: com.example.adapter).");	
			}
		}
		else {
			return emptyStringValidatorStatus;
		}
	}
}
