/*
 * Reports an error status only for an empty String; any other value passes as OK, including null,
 * a non-String, or a String holding only spaces such as " ".
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.validator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class NoEmptyStringValidator implements IValidator<Object> {

    @Override
    public IStatus validate(Object value) {
        if (value instanceof String && ((String) value).isEmpty()) {
            return ValidationStatus.error("Textfield cannot be empty.");
        }
        return ValidationStatus.ok();
    }
}
