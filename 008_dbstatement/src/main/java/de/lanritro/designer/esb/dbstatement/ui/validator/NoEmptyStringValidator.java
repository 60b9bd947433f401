/*
 * Validates a bound field's value for Eclipse data binding, returning an error status only for a
 * String of length zero.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Refuses an empty text; other values pass.
 */
public class NoEmptyStringValidator implements IValidator<Object> {

	@Override
	public IStatus validate(Object value) {
		// Null and values that are not Strings pass, and so does a String of spaces, because it is
		// not empty.
		if (value instanceof String && ((String) value).isEmpty()) {
			return ValidationStatus.error("Textfield cannot be empty."); //$NON-NLS-1$
		}
		return ValidationStatus.ok();
	}
}
