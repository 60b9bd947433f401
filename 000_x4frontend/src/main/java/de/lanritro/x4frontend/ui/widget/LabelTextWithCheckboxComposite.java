/*
 * Builds a three-column row of label, text and check box inside a composite of its own and exposes
 * the parts through getters; callers lay out getComposite in their parent. The listener and the
 * constructor's last call keep the text editable exactly while the box is unchecked.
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
import org.eclipse.swt.widgets.Text;

/**
 * A row of a label, a text field and a check box (such as "Inherit from parent") in a composite of its own. While the
 * box is checked the field can't be edited.
 */
public class LabelTextWithCheckboxComposite {

	private final Composite composite;
	private final Text text;
	private final Button checkBox;

	/**
	 * @param labelWidth the label's width in pixels
	 * @param textWidth the field's width in pixels
	 * @param selected whether the box starts checked
	 */
	public LabelTextWithCheckboxComposite(Composite parent, String labelText, int labelWidth, int textWidth, boolean selected, String checkboxText) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		Label label = new Label(composite, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(labelWidth, SWT.DEFAULT));
		text = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// The text has a fixed width in pixels and does not grab the extra space.
		text.setLayoutData(new GridData(textWidth, SWT.DEFAULT));
		checkBox = new Button(composite, SWT.CHECK);
		checkBox.setText(checkboxText);
		checkBox.setSelection(selected);
		checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This fires on user clicks only. After a setSelection from code, callers must
				// call setTextEditableIfCheckboxDeselected themselves.
				setTextEditableIfCheckboxDeselected();
			}
		});
		// This applies the initial selected state, because checkBox.setSelection fired no event.
		setTextEditableIfCheckboxDeselected();
	}

	public Composite getComposite() {
		return composite;
	}

	public Text getMText() {
		return text;
	}

	public Button getMCheckBox() {
		return checkBox;
	}

	public boolean isSelected() {
		return checkBox.getSelection();
	}

	public void setText(String value) {
		// setText works even while the field is not editable, so code can still show a value in
		// it.
		text.setText(value);
	}

	/**
	 * Makes the field editable exactly while the box is unchecked.
	 */
	public void setTextEditableIfCheckboxDeselected() {
		// setEditable(false) keeps the field enabled, so its text can still be selected and
		// copied.
		text.setEditable(!checkBox.getSelection());
	}
}
