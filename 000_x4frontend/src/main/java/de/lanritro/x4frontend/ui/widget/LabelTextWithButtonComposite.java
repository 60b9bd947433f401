/*
 * Adds a label, a text and a button straight into the parent, so the parent's GridLayout needs
 * three columns for each such row. The fixed-width label and the button frame the text, which
 * takes the spare width. Getters hand out the text and the button so callers can attach listeners,
 * and the text can be made a drop target.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label, a text field and a button (such as "Browse..."), put side by side into a parent with a grid layout.
 */
public class LabelTextWithButtonComposite {

	private final Text text;
	private final Button button;

	/**
	 * @param labelWidth the label's width in pixels
	 */
	public LabelTextWithButtonComposite(Composite parent, String labelText, int labelWidth, String buttonText) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(labelWidth, SWT.DEFAULT));
		text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The button gets no layout data, so it keeps its preferred size.
		button = new Button(parent, SWT.PUSH);
		button.setText(buttonText);
	}

	public Text getMText() {
		return text;
	}

	public Button getMButton() {
		return button;
	}

	public void setText(String value) {
		text.setText(value);
	}

	/**
	 * Lets the text field take drops of the given transfers.
	 */
	public void addDropSupportToText(int operations, Transfer[] transfers, DropTargetListener listener) {
		// SWT allows only one DropTarget per control, so this method may be called at most once
		// for each instance.
		DropTarget target = new DropTarget(text, operations);
		target.setTransfer(transfers);
		target.addDropListener(listener);
	}
}
