// Stand-in for Nebula's CDateTimeObservableValue, which is not on Maven Central: a CDateTime's date, observed.
package org.eclipse.nebula.jface.cdatetime;

import java.util.Date;
import java.util.Objects;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

/**
 * The date a CDateTime shows: told when the user types another one, set into the field.
 */
public class CDateTimeObservableValue extends AbstractObservableValue<Date> {

	private final CDateTime dateTime;
	private Date value;
	private final Listener listener = event -> selected();

	public CDateTimeObservableValue(CDateTime dateTime) {
		super(DisplayRealm.getRealm(dateTime.getDisplay()));
		this.dateTime = dateTime;
		value = dateTime.getSelection();
		dateTime.addListener(SWT.Selection, listener);
		dateTime.addDisposeListener(event -> dispose());
	}

	private void selected() {
		Date old = value;
		value = dateTime.getSelection();
		if (!Objects.equals(old, value)) {
			fireValueChange(Diffs.createValueDiff(old, value));
		}
	}

	@Override
	protected Date doGetValue() {
		return value;
	}

	@Override
	protected void doSetValue(Date date) {
		value = date;
		dateTime.setSelection(date);
	}

	@Override
	public Object getValueType() {
		return Date.class;
	}

	@Override
	public synchronized void dispose() {
		if (!dateTime.isDisposed()) {
			dateTime.removeListener(SWT.Selection, listener);
		}
		super.dispose();
	}
}
