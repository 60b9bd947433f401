/*
 * Wraps a single-line SWT Text in a composite with a FillLayout, so the text fills whatever space
 * the parent's layout gives the composite. The hint is the Text's message, which SWT shows only
 * while the field is empty and never returns from getText. Modify listeners and the tooltip are
 * passed on to the inner text.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A filter field: a text that shows a hint while it is empty.
 */
public class FilterText extends Composite {

	private final Text text;

	/**
	 * @param style the text's style, such as SWT.BORDER | SWT.SEARCH
	 */
	public FilterText(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		// SWT.SINGLE is always added, whatever style the caller passes.
		text = new Text(this, style | SWT.SINGLE);
	}

	/**
	 * Sets the hint shown while the field is empty; it is never the field's text.
	 */
	public void setInitialText(String initialText) {
		text.setMessage(initialText);
	}

	/**
	 * @return the filter, empty when nothing was typed
	 */
	public String getText() {
		return text.getText();
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	@Override
	public void setToolTipText(String toolTip) {
		super.setToolTipText(toolTip);
		// The tooltip is set on both widgets because the text covers the whole composite and would
		// otherwise show no tooltip.
		text.setToolTipText(toolTip);
	}
}
