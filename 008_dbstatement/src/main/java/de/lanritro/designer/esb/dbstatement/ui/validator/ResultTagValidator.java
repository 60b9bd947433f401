/*
 * An empty String fails with a result-tag message, a String rejected by XML10Support.isNcName
 * fails with the name in the message, and non-String values, null included, pass.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import de.lanritro.x4frontend.util.XML10Support;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class ResultTagValidator implements IValidator {

	@Override
	public IStatus validate(Object value) {
		if(value instanceof String) {
			String name = (String) value;
			if(name.isEmpty()) {
				return ValidationStatus.error("Resulttag cannot be empty.");
			}
			else {
				if(!XML10Support.isNcName(name)) {
					return ValidationStatus.error(name + " is not a valid NCName.");
				}
			}
		}
		return ValidationStatus.ok();
	}

}
