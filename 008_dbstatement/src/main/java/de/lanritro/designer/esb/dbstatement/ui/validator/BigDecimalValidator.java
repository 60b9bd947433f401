/*
 * Accepts a String only if the BigDecimal constructor can parse it, so "1.5e3" passes and "1,5"
 * fails; values that are not Strings, including null, pass unchecked.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import java.math.BigDecimal;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class BigDecimalValidator implements IValidator {

	@Override
	public IStatus validate(Object value) {
		if(value instanceof String) {
			try {
				new BigDecimal((String) value);
			} catch(NumberFormatException nfe) {
				return ValidationStatus.error(value + " is not a valid representation of a BigDecimal");
			}
		}
		return ValidationStatus.ok();
	}

}
