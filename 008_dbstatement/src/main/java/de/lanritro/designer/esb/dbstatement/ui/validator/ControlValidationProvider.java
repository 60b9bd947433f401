/*
 * Runs a validator on every text change of one Text or Combo, keeps the result as the last status,
 * and shows it as an icon with a tooltip message at the control's top left. The modify listener
 * validates, then refreshes the decoration, then, only while the control is enabled, passes the
 * status to each registered side-effect consumer in registration order. Callers read the stored
 * status through the query methods, and it stays OK until the first modification.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class ControlValidationProvider {
	
	private static final Image ERROR_ICON = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
	private static final Image WARNING_ICON = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
	private static final Image INFORMATION_ICON = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage();
	
	
	private class ValidationModifyListener implements ModifyListener {
		
		@Override
		public void modifyText(ModifyEvent e) {
			lastValidationStatus = ValidationStatus.ok();
			if(control instanceof Text) {
				lastValidationStatus = validator.validate(((Text) control).getText());	
			}
			else if(control instanceof Combo) {
				lastValidationStatus = validator.validate(((Combo) control).getText());	
			}
			// The decoration is refreshed even for a disabled control, which hides it, while the
			// side effects below are skipped in that case.
			refreshDecoration();
			
			if(control.isEnabled()) {
				validationSideEffects.forEach(c -> c.accept(lastValidationStatus));
			}
		}
	}
	
	private IValidator validator;
	private List<Consumer<IStatus>> validationSideEffects = new ArrayList<>();
	private ControlDecoration controlDecoration;
	private Control control;
	/**
	 * Starts as OK, so queries made before any text change report success.
	 */
	private IStatus lastValidationStatus = ValidationStatus.ok();
	
	public ControlValidationProvider(Text text, IValidator validator) {
		this.control = text;
		this.validator = validator;
		this.controlDecoration = new ControlDecoration(control, SWT.LEFT | SWT.TOP);
		((Text) control).addModifyListener(new ValidationModifyListener());
	}
	
	public ControlValidationProvider(Combo combo, IValidator validator) {
		this.control = combo;
		this.validator = validator;
		this.controlDecoration = new ControlDecoration(control, SWT.LEFT | SWT.TOP);
		((Combo) control).addModifyListener(new ValidationModifyListener());
	}

	public IStatus getLastValidationResult() {
		return lastValidationStatus;
	}
	
	public boolean lastValidationOK() {
		return lastValidationStatus.isOK();
	}
	
	/**
	 * True only for ERROR severity; WARNING and INFO count as neither OK nor error here.
	 */
	public boolean lastValidationError() {
		if(lastValidationStatus.getSeverity() == IStatus.ERROR) {
			return true;
		}
		return false;
	}
	
	/**
	 * Consumers run in the order they were added; adding the same one twice makes it run twice.
	 */
	public void addValidationSideEffect(Consumer<IStatus> validationSideEffect) {
		validationSideEffects.add(validationSideEffect);
	}
	
	/**
	 * Public so callers can re-sync the decoration after enabling or disabling the control, since
	 * within this class only a text change triggers it; a disabled control always gets the
	 * decoration hidden.
	 */
	public void refreshDecoration() {
		if(!control.isEnabled()) {
			controlDecoration.hide();
		}
		else {
			switch(lastValidationStatus.getSeverity()) {
			case IStatus.OK:
				controlDecoration.hide();
				break;
			case IStatus.INFO:
				controlDecoration.setDescriptionText(lastValidationStatus.getMessage());
				controlDecoration.setImage(INFORMATION_ICON);
				controlDecoration.show();
				break;
			case IStatus.WARNING:
				controlDecoration.setDescriptionText(lastValidationStatus.getMessage());
				controlDecoration.setImage(WARNING_ICON);
				controlDecoration.show();
				break;
			case IStatus.ERROR:
				controlDecoration.setDescriptionText(lastValidationStatus.getMessage());
				controlDecoration.setImage(ERROR_ICON);
				controlDecoration.show();
				break;
			// CANCEL and unknown severities leave the decoration as it was, neither shown nor
			// hidden.
			case IStatus.CANCEL:
				break;
			default:
				break;
			}
		}
	}
}
