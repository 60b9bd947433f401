/*
 * Treats a non-empty String as a SimpleDateFormat pattern and fails with the constructor's own
 * message when it is malformed, so "yyyy-MM-dd" passes while "qq" fails; empty text passes.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import java.text.SimpleDateFormat;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class SimpleDateFormatValidator implements IValidator {

	@Override
	public IStatus validate(Object value) {
		if(value instanceof String) {
			String text = (String) value;
			if(!text.isEmpty()) {
				try {
					new SimpleDateFormat(text);
				} catch(IllegalArgumentException iae) {
					return ValidationStatus.error(iae.getMessage());
				}
			}
		}
		return ValidationStatus.ok();
	}
}
