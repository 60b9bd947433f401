/*
 * Rejects only an empty String, with the empty-string message. Null, non-String values and
 * whitespace-only Strings all return an OK status.
 */
package de.lanritro.designer.plugins.scheduler.editor.validator;

import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class NoEmptyStringValidator implements IValidator<Object> {

	@Override
	public IStatus validate(Object value) {
		if (value instanceof String && ((String) value).isEmpty()) {
			return ValidationStatus.error(Messages.validatorEmptyString);
		}

		return ValidationStatus.ok();
	}
}
