/*
 * Rejects an empty String with its own message, and rejects any other String for which
 * XML10Support.isNcName returns false, echoing the name in the error; non-String values, including
 * null, pass.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import de.lanritro.x4frontend.util.XML10Support;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class NamedParameterNameValidator implements IValidator {

	@Override
	public IStatus validate(Object value) {
		if(value instanceof String) {
			String name = (String) value;
			if(name.isEmpty()) {
				return ValidationStatus.error("Named parameter name cannot be empty.");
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
