/*
 * Read-only drop-down version of the label row. The combo is added straight to the parent after
 * the checkbox or spacer and the label, so it takes the third grid cell.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class LabelComboWithOptionalCheckboxComposite extends LabelWidgetWithOptionalCheckboxComposite {
	private Combo combo;

	public LabelComboWithOptionalCheckboxComposite(
			Composite parent, String labelText, boolean withOptionalCheckbox, String[] items) {
		super(parent, labelText, withOptionalCheckbox);

		this.combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(items);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Sets the starting state: if the row has an unchecked checkbox, the combo begins
		// disabled.
		updateTextEditable();
	}
	
	@Override
	public void updateTextEditable() {
		combo.setEnabled(isActive());
	}
	
	public String getValue() {
		return combo.getText();
	}
	
	public void setValue(String value) {
		combo.setText(value);
	}
}
