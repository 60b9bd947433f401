/*
 * Tests the Weekly, Daily and Minute composites in both directions. Setting their widgets and
 * calling generateCronExpressionFromEditor writes an expression into the ExecutionCron and into
 * the shared text field; building a composite from an existing expression fills its widgets and
 * selects the matching entry of the type combo. All composites share one shell, text and combo,
 * which JUnit makes fresh with every test instance and disposes after each test.
 */
package de.lanritro.designer.plugins.scheduler.editor.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;

/**
 * The cron generator's composites write the 7-field expressions into the execution and read them back.
 */
class CronGeneratorTest {

	private final Shell shell = new Shell(Display.getDefault());
	private final Text expression = new Text(shell, SWT.NONE);
	private final Combo type = new Combo(shell, SWT.READ_ONLY);

	{
		// The assertions expect this order: Minutes at index 0 and Weekly at 3.
		type.setItems("Minutes", "Hourly", "Daily", "Weekly", "Monthly", "Yearly");
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/**
	 * A null expression gives a cron that the composite fills from its widgets.
	 */
	private static ExecutionCron cron(String expression) {
		ExecutionCron cron = new ExecutionCron();
		cron.setExpression(expression);
		return cron;
	}

	@Test
	void weeklyOnMondayAtHalfPastEightIsWrittenAndReadBack() {
		ExecutionCron cron = cron(null);
		Weekly weekly = new Weekly(shell, cron, expression, type);
		weekly.monday.setSelection(true);
		// Index 8 of the hours combo reads back as 08 and index 30 of the minutes combo as 30.
		weekly.comboHours.select(8);
		weekly.comboMinutes.select(30);
		weekly.generateCronExpressionFromEditor();
		// Seven fields: seconds, minutes, hours, day of month (? while a day of week is set),
		// month, day of week, year.
		assertEquals("0 30 8 ? * MON *", cron.getExpression());
		assertEquals("0 30 8 ? * MON *", expression.getText());

		// Two days in the day-of-week field must tick both boxes and no others.
		Weekly read = new Weekly(shell, cron("0 30 8 ? * MON,FRI *"), expression, type);
		assertTrue(read.monday.getSelection() && read.friday.getSelection());
		assertFalse(read.tuesday.getSelection());
		assertEquals("08", read.comboHours.getText());
		assertEquals("30", read.comboMinutes.getText());
		assertEquals(3, type.getSelectionIndex());
	}

	@Test
	void dailyAndMinuteRulesGiveTheirExpressions() {
		ExecutionCron cron = cron(null);
		Daily daily = new Daily(shell, cron, expression, type);
		// buttonEveryWeek is expected to give the weekdays only, MON-FRI.
		daily.buttonEveryWeek.setSelection(true);
		daily.comboHours.select(7);
		daily.comboMinutes.select(5);
		daily.generateCronExpressionFromEditor();
		assertEquals("0 5 7 ? * MON-FRI *", cron.getExpression());

		ExecutionCron everyQuarter = cron("0 0/15 * 1/1 * ? *");
		Minute minute = new Minute(shell, everyQuarter, expression, type);
		assertEquals(0, type.getSelectionIndex());
		// Cleared first, so the assertion shows the expression was rebuilt from the widgets that
		// the constructor filled.
		everyQuarter.setExpression(null);
		minute.generateCronExpressionFromEditor();
		assertEquals("0 0/15 * 1/1 * ? *", everyQuarter.getExpression());
	}
}
