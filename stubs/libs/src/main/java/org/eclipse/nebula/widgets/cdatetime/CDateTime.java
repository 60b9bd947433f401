// Stand-in for Nebula's CDateTime, which is not on Maven Central: a text field of a date and time in a pattern.
package org.eclipse.nebula.widgets.cdatetime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

/**
 * A date and time typed in the field's pattern; an empty field is no date. Each typed text that is a whole date in
 * the pattern, or empty, becomes the selection and is sent to the SWT.Selection listeners; other text leaves the
 * selection as it was.
 */
public class CDateTime extends Composite {

	private final Text text;
	private SimpleDateFormat format;
	private Date selection;
	private boolean updating;

	/**
	 * @param style Nebula's style bits; the stand-in always draws a bordered field
	 */
	public CDateTime(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new Text(this, SWT.BORDER | SWT.SINGLE);
		text.addListener(SWT.Modify, event -> {
			if (!updating) {
				typed();
			}
		});
		// Nebula chooses the first pattern from the style bits, such as CDT.DATE_SHORT, and the
		// locale; this stub always starts with this fixed one.
		setPattern("yyyy-MM-dd HH:mm"); //$NON-NLS-1$
	}

	/**
	 * Shows the date in the pattern of SimpleDateFormat.
	 */
	public void setPattern(String pattern) {
		format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		show();
	}

	public Date getSelection() {
		return selection;
	}

	/**
	 * Shows the date, or an empty field for null; the listeners are not told.
	 */
	public void setSelection(Date date) {
		selection = date;
		show();
	}

	private void show() {
		updating = true;
		try {
			text.setText(selection == null ? "" : format.format(selection)); //$NON-NLS-1$
		} finally {
			updating = false;
		}
	}

	private void typed() {
		String value = text.getText().trim();
		Date date = null;
		if (!value.isEmpty()) {
			ParsePosition position = new ParsePosition(0);
			date = format.parse(value, position);
			if (date == null || position.getIndex() != value.length()) {
				return;
			}
		}
		selection = date;
		Event event = new Event();
		event.data = date;
		notifyListeners(SWT.Selection, event);
	}
}
