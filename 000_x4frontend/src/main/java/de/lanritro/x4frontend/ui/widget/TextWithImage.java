/*
 * Lays out an icon label and a bordered single-line text in a two-column grid with no margins. The
 * composite sets its own GridData, so its parent must use a GridLayout. Only the text's content
 * and its modify events are exposed.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A text field with an icon before it, such as a filter field.
 */
public class TextWithImage extends Composite {

	private final Label icon;
	private final Text text;

	public TextWithImage(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		// Setting its own layout data means the parent's layout must be a GridLayout.
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		icon = new Label(this, SWT.NONE);
		text = new Text(this, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public void setIcon(Image image) {
		icon.setImage(image);
		// layout() gives the label room for its new image; without it the label would keep its old
		// size.
		layout();
	}

	public String getText() {
		return text.getText();
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}
}
