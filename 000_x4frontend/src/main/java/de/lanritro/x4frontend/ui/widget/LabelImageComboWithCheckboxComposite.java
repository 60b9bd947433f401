/*
 * Builds a three-column row inside a composite of its own and exposes its parts through getters.
 * The row is not a widget itself, so callers lay out getComposite in their parent. The check box's
 * listener and the constructor's final call keep the combo enabled exactly while the box is
 * unchecked, so the initial selected flag takes effect at once.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import de.lanritro.x4frontend.util.UIConstants;

/**
 * A row of a label, a read-only combo and a check box (such as "Inherit from parent") in a composite of its own.
 * While the box is checked the combo can't be changed.
 */
public class LabelImageComboWithCheckboxComposite {

	private final Composite composite;
	private final ImageCombo combo;
	private final Button checkBox;

	/**
	 * @param labelWidth the label's width in pixels
	 * @param comboWidth the combo's width in pixels
	 * @param items the combo's choices
	 * @param selected whether the box starts checked
	 */
	public LabelImageComboWithCheckboxComposite(Composite parent, String labelText, int labelWidth, int comboWidth, String[] items, boolean selected,
			String checkboxText) {
		composite = new Composite(parent, SWT.NONE);
		// There is one column per widget, and the columns are not forced to equal width. Zero
		// margins keep the row aligned with the parent's other controls.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		Label label = new Label(composite, SWT.NONE);
		label.setText(labelText);
		// The width is fixed in pixels and the height is left to the label.
		label.setLayoutData(new GridData(labelWidth, SWT.DEFAULT));
		// Because the combo is read-only, the user can pick only one of the given items and cannot
		// type free text.
		combo = new ImageCombo(composite, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		combo.setItems(items);
		combo.setLayoutData(new GridData(comboWidth, SWT.DEFAULT));
		checkBox = new Button(composite, SWT.CHECK);
		checkBox.setText(checkboxText);
		checkBox.setSelection(selected);
		checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This fires on user clicks only. setSelection called from code sends no selection
				// event, so such callers must then call setComboboxEnabledIfCheckboxDeselected
				// themselves.
				setComboboxEnabledIfCheckboxDeselected();
			}
		});
		// This applies the initial selected state, because checkBox.setSelection above fired no
		// event.
		setComboboxEnabledIfCheckboxDeselected();
	}

	public Composite getComposite() {
		return composite;
	}

	/**
	 * @return the combo, whose text is the chosen item
	 */
	public ImageCombo getMText() {
		return combo;
	}

	public Button getMCheckBox() {
		return checkBox;
	}

	public boolean isSelected() {
		return checkBox.getSelection();
	}

	/**
	 * Makes the combo changeable exactly while the box is unchecked.
	 */
	public void setComboboxEnabledIfCheckboxDeselected() {
		// A disabled combo rejects every selection by the user, but setText and select from code
		// still work.
		combo.setEnabled(!checkBox.getSelection());
	}
}
