/*
 * Base for a grid row of three widgets: a checkbox (or an empty label as a spacer when no checkbox
 * is wanted), a caption label, and a control made by the subclass. The widgets go straight into
 * the parent, so the parent needs a three-column grid layout. Toggling the checkbox calls
 * updateTextEditable so the subclass can enable or disable its control.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class LabelWidgetWithOptionalCheckboxComposite {

	public Button checkbox;
	private Label label;

	public LabelWidgetWithOptionalCheckboxComposite(
			Composite parent, String labelText, boolean withOptionalCheckbox) {
		if (withOptionalCheckbox) {
			this.checkbox = new Button(parent, SWT.CHECK);
			checkbox.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					updateTextEditable();
				}
			});
		} else {
			new Label(parent, SWT.NONE); // spacer placeholder
		}
		this.label = new Label(parent, SWT.NONE);
		label.setText(labelText);
	}

	/**
	 * A row without a checkbox always counts as active.
	 */
	public boolean isActive() {
		if (checkbox == null)
			return true;
		return checkbox.getSelection();
	}

	public void setActive(boolean selection) {
		if (checkbox == null)
			return;
		checkbox.setSelection(selection);
	}

	public abstract void updateTextEditable();

	public abstract String getValue();

	public abstract void setValue(String value);
}
