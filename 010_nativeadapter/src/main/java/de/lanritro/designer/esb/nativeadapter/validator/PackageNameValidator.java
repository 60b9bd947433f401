/*
 * Extends the empty-string check with a dotted package-name pattern, and only runs the pattern
 * once the parent check has passed.
 */
package de.lanritro.designer.esb.nativeadapter.validator;

import java.util.regex.Pattern;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates that the entered String is not empty and contains only word characters and dots.
 *
 */
public class PackageNameValidator extends NoEmptyStringValidator {

	/**
	 * Word-character groups joined by single dots. For example "com.example.adapter" and "a_1"
	 * match, while "com..x", ".com" and "com." do not.
	 */
	private static final String PACKAGE_PATTERN = "^(\\w+\\.)*\\w+$";

	@Override
	public IStatus validate(Object value) {
		IStatus superStatus = super.validate(value);
		
		if(superStatus.isOK()) {
			if(value instanceof String) {
				String stringValue = (String) value;

				if(Pattern.matches(PACKAGE_PATTERN, stringValue)) {
					return ValidationStatus.ok();
				} else {
					return ValidationStatus.error("Entered a valid package (e.g.: com.example.adapter).");
				}
			} 		
			// Non-string values and null pass the parent check but are rejected here.
			return ValidationStatus.error("Entered a valid package (e.g.: com.example.adapter).");
		} else {
			return superStatus;
		}
	}
}
