/*
 * Single-line text version of the label row, with an error marker. The text field takes the third
 * grid cell after the checkbox or spacer and the label. An error decoration sits below and left of
 * the field and starts hidden. Once a validator is attached, the decoration shows the validator's
 * message while the text is invalid and hides otherwise.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.ui.widget;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class LabelTextWithOptionalCheckboxComposite extends LabelWidgetWithOptionalCheckboxComposite {
	private Text textfield;
	ControlDecoration textfieldDecoration;
	/**
	 * One error icon from the JFace field decoration registry, shared by every instance.
	 */
	public static FieldDecoration FIELD_DECORATION_ERROR =
			FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);

	public LabelTextWithOptionalCheckboxComposite(
			Composite parent, String labelText, boolean withOptionalCheckbox) {
		super(parent, labelText, withOptionalCheckbox);

		this.textfield = new Text(parent, SWT.BORDER | SWT.SINGLE);
		textfield.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		this.textfieldDecoration = new ControlDecoration(textfield, SWT.BOTTOM | SWT.LEFT);
		textfieldDecoration.setImage(FIELD_DECORATION_ERROR.getImage());
		textfieldDecoration.hide();
		
		updateTextEditable();
	}
	
	/**
	 * Each call adds another modify listener. The check runs on each text change, not when the
	 * validator is attached, so the marker stays hidden until the text first changes.
	 */
	public void setValidatorToText(IInputValidator validator) {
		textfield.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String error = validator.isValid(getValue());
				if (error != null) {
					textfieldDecoration.setDescriptionText(validator.isValid(getValue()));
					textfieldDecoration.show();
	            } else {
	            	textfieldDecoration.hide();
	            }
	        }
 	    });
	}
	
	@Override
	public void updateTextEditable() {
		textfield.setEnabled(isActive());
	}
	
	public String getValue() {
		return textfield.getText();
	}
	
	public void setValue(String value) {
		textfield.setText(value);
	}
}
