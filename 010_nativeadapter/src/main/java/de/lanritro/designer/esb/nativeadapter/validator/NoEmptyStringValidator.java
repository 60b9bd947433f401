/*
 * Only an empty string produces an error status. Null, non-string values and whitespace-only
 * strings all pass as OK.
 */
package de.lanritro.designer.esb.nativeadapter.validator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates that the entered String is not empty.
 *
 */
public class NoEmptyStringValidator implements IValidator<Object> {

	@Override
	public IStatus validate(Object value) {
		if(value instanceof String) {
			String stringValue = (String) value;
			
			if(stringValue.isEmpty()) {
				return ValidationStatus.error("Textfield cannot be empty.");
			}
		}
			
		return ValidationStatus.ok();
	}
}
