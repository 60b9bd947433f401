/*
 * Binds an ExecutionStartup's startDate to a CDateTime field through JFace data binding and checks
 * both directions by typing into the field's inner text control. The widgets and the binding are
 * made inside the display's realm through Realm.runWithDefault, and the assertions run in that
 * realm too.
 */
package de.lanritro.designer.plugins.scheduler.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.SimpleDateFormat;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.nebula.jface.cdatetime.CDateTimeObservableValue;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionStartup;

/**
 * A startup execution's date, bound to a date-time field as the scheduler editor binds it.
 */
class StartupDatesTest {

	@Test
	void theFieldShowsAndSetsTheStartDate() throws Exception {
		// The same pattern is used for parsing, for formatting and on the field, so text and dates
		// compare as plain strings.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		ExecutionStartup startup = new ExecutionStartup();
		startup.setStartDate(format.parse("2030-01-02 03:04:05"));
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			CDateTime field = new CDateTime(shell, SWT.BORDER);
			field.setPattern("yyyy-MM-dd HH:mm:ss");
			new DataBindingContext().bindValue(new CDateTimeObservableValue(field),
					PojoProperties.value(ExecutionStartup.class, "startDate").observe(startup));
			// The CDateTime's first child is expected to be its text control; typing there drives
			// the binding.
			Text text = (Text) field.getChildren()[0];
			assertEquals("2030-01-02 03:04:05", text.getText());

			// A complete date typed into the field reaches the bean right away.
			text.setText("2031-02-03 04:05:06");
			assertEquals("2031-02-03 04:05:06", format.format(startup.getStartDate()));
			// An incomplete date is not taken: the bean keeps the last full value.
			text.setText("2031-02");
			assertEquals("2031-02-03 04:05:06", format.format(startup.getStartDate()));
			// Clearing the field sets the date to null rather than keeping the old value.
			text.setText("");
			assertNull(startup.getStartDate());
		});
		shell.dispose();
	}
}
