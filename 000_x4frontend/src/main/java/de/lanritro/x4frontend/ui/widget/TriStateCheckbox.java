/*
 * Wraps an SWT check box and keeps the three-valued state in a Boolean field; the button's
 * selected and grayed flags only display that field. The internal listener, added in the
 * constructor, moves the state on at each click. setState both stores the state and shows it.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A check box with a third, undecided state (shown greyed): each click moves undecided to checked, checked to
 * unchecked and unchecked to undecided.
 */
public class TriStateCheckbox extends Composite {

	private final Button button;
	private Boolean state;

	public TriStateCheckbox(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		button = new Button(this, SWT.CHECK);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT toggles the selection by itself on a click, and this call overrides that.
				// The cycle is null to TRUE, TRUE to FALSE, and FALSE back to null.
				setState(state == null ? Boolean.TRUE : state ? Boolean.FALSE : null);
			}
		});
		// The box starts undecided.
		setState(null);
	}

	/**
	 * @return true when checked, false when unchecked, null when undecided
	 */
	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
		button.setGrayed(state == null);
		// An undecided state is shown as selected and grayed, because SWT draws the greyed look
		// only on a selected check box.
		button.setSelection(state == null || state);
	}

	/**
	 * The listener hears each click, after the state changed.
	 */
	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}
}
