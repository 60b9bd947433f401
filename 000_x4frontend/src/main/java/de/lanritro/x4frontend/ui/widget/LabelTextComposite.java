/*
 * Adds a label and a single-line text straight into the parent rather than into a composite of its
 * own. The parent therefore needs a GridLayout with 1 + span columns for each such row. The label
 * has a fixed width and the text takes the spare width.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label and a text field, put side by side into a parent with a grid layout.
 */
public class LabelTextComposite {

	private final Label label;
	private final Text text;

	/**
	 * @param labelWidth the label's width in pixels
	 * @param span the number of grid columns the text field takes
	 */
	public LabelTextComposite(Composite parent, String labelText, int labelWidth, int span) {
		label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(labelWidth, SWT.DEFAULT));
		text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		// For example, a span of 2 in a three-column grid makes the text fill the rest of the row
		// after the label.
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
	}

	public Text getMText() {
		return text;
	}

	public void setText(String value) {
		text.setText(value);
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
	}
}
