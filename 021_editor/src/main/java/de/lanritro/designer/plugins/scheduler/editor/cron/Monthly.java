/*
 * Offers two monthly schedules, chosen by radio buttons, each with a start hour and minute: a
 * fixed day of the month every N months, or an ordinal weekday every N months. Each radio's
 * listener enables its own row of combos and disables the other row. generateCronExpression reads
 * the selected row into the base-class cron fields and publishes the joined expression.
 * loadCronExpressionInUI parses the bean's stored expression, decides which of the two shapes it
 * matches, and restores that row, the start time and the type selection.
 */
package de.lanritro.designer.plugins.scheduler.editor.cron;

import com.google.common.base.Strings;

import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class Monthly extends AbstractCronComposite {

	Button buttonDayOfMonth;
	Button buttonOrdinalDayOfMonth;
	
	Combo comboDays;
	Combo comboOrdinalMonth;
	Combo comboOrdinalDay;
	Combo comboWeekdays;
	Combo comboOrdinalMonthRow2;
	
	Combo comboHours;
	Combo comboMinutes;
	
	public Monthly(Composite aParent, ExecutionCron aSelectedBean,Text aTextCronExpression, Combo aComboType) {
		super(aParent, aSelectedBean, aTextCronExpression, aComboType);
		
		displayComposite();
	}

	@Override
	public void buildComposite() {
		Composite compositeRow1 = prepareCompositeGridLayout(6);
		buttonDayOfMonth = createButtonByType(compositeRow1, Messages.day, SWT.RADIO);
		comboDays = createComboIntegerValues(compositeRow1, 1, 31, false);
		createLabel(compositeRow1, Messages.ofEvery);
		comboOrdinalMonth = createComboIntegerValues(compositeRow1, 1, 6, false);
		Label label2 = createLabel(compositeRow1, Messages.months);
		
		GridData gridData = new GridData(SWT.NONE);
		gridData.horizontalSpan = 2;
		label2.setLayoutData(gridData);
		
		buttonOrdinalDayOfMonth = createButtonByType(compositeRow1, Messages.the, SWT.RADIO);
		comboOrdinalDay = createComboOrdinalDays(compositeRow1);
		comboWeekdays = createComboWeekDays(compositeRow1);
		createLabel(compositeRow1, Messages.ofEvery);
		
		comboOrdinalMonthRow2 = createComboIntegerValues(compositeRow1, 1, 6, false);
		createLabel(compositeRow1, Messages.months);
		
		Composite compositeRow3 = prepareCompositeRowLayout();
		createLabel(compositeRow3, Messages.startsAt);
		comboHours = createComboIntegerValues(compositeRow3, 0, 23, true);
		createLabel(compositeRow3, ":");
		comboMinutes = createComboIntegerValues(compositeRow3, 0, 59, true);
		
		buttonDayOfMonthSelectionListenerActions();
		buttonOrdinalDayOfMonthSelectionListenerActions();
	}

	@Override
	public void generateCronExpression() {
		// With no radio selected, or with an empty start time, there is no complete schedule, so
		// the expression text is cleared instead.
		if(comboMinutes.getText().isEmpty() || comboHours.getText().isEmpty() || (!buttonDayOfMonth.getSelection() 
				&& !buttonOrdinalDayOfMonth.getSelection())){
			updateCronExpressionUI("");
			return;
		}

		setInitialValueForCronFields();

		String dayOfWeek = "";
		String dayOfMonth = "";
		// The month field always starts at month 1 and steps by the chosen interval, so an
		// interval of "3" becomes "1/3".
		String month = "1/";
		if(buttonDayOfMonth.getSelection()){
			// Quartz cron lets only one of day-of-month and day-of-week be specific, so the unused
			// field gets "?".
			dayOfWeek = "?";
			month = month + comboOrdinalMonth.getText();
			dayOfMonth = comboDays.getText();
		}else if(buttonOrdinalDayOfMonth.getSelection()){
			dayOfMonth = "?";
			month = month + comboOrdinalMonthRow2.getText();
			// The first three letters of the weekday text, upper-cased, followed by "#" and the
			// ordinal index, form an nth-weekday value such as "MON#2". The weekday text must have
			// at least three characters.
			dayOfWeek = comboWeekdays.getText().substring(0, 3).toUpperCase() + "#" + getOrdinalWeekIndex(comboOrdinalDay.getText());
		}

		// Passing the text through Integer drops any leading zeros, so "05" is written as "5".
		setMinutes(Integer.valueOf(comboMinutes.getText()).toString());
		setHours(Integer.valueOf(comboHours.getText()).toString());
		setDayOfWeek(dayOfWeek);
		setDayOfMonth(dayOfMonth);
		setMonth(month);
		
		updateCronExpressionUI(concatForCronExpression());
	}

	@Override
	public void loadCronExpressionInUI() {
		String cronExpression = getSelectedBean().getExpression();
		if(!Strings.isNullOrEmpty(cronExpression)){
			loadCronExpressionInFields(getSelectedBean().getExpression());
			if(isRuleDayOfMonths()){
				buttonDayOfMonth.setSelection(true);
				
				// Combo values start at 1, so day "15" selects index 14, and month "1/3" selects
				// index 2 below.
				comboDays.select(Integer.valueOf(getDayOfMonth()) - 1);
				comboDays.setEnabled(true);
				
				comboOrdinalMonth.select(Integer.valueOf(getMonth().split("/")[1]) - 1);
				comboOrdinalMonth.setEnabled(true);
				// Disabling row 2 also resets its combos to index 0, so only the restored row
				// keeps values.
				enableCombosRow2(false);
				
				putTimeInStartAtComboBoxes(comboHours, comboMinutes);
				selectComboType(4);
			}else if (isRuleOrdinalDayOfMonths()){
				buttonOrdinalDayOfMonth.setSelection(true);
				
				// A day-of-week of "MON#2" yields index 1 here.
				comboOrdinalDay.select(getIndexFromOrdinalDayOfWeekValue());
				comboOrdinalDay.setEnabled(true);

				comboWeekdays.select(getIndexFromDayOfWeek());
				comboWeekdays.setEnabled(true);
				
				comboOrdinalMonthRow2.select(Integer.valueOf(getMonth().split("/")[1]) - 1);
				comboOrdinalMonthRow2.setEnabled(true);
				enableCombosRow1(false);
				
				putTimeInStartAtComboBoxes(comboHours, comboMinutes);
				selectComboType(4);
			}else{
				// An expression of any other shape leaves both rows disabled and reset, and this
				// method selects no radio.
				enableCombosRow1(false);
				enableCombosRow2(false);				
			}
		}
	}

	/**
	 * Selecting the ordinal radio enables row 2 and disables row 1. Both calls reset their combos
	 * to index 0, so switching radios discards earlier choices.
	 */
	private void buttonOrdinalDayOfMonthSelectionListenerActions() {
		SelectionAdapter buttonOrdinalDayOfMonthSelection = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableCombosRow1(false);
				enableCombosRow2(true);
			}
		};
		
		buttonOrdinalDayOfMonth.addSelectionListener(buttonOrdinalDayOfMonthSelection);
		
	}

	private void buttonDayOfMonthSelectionListenerActions() {
		SelectionAdapter buttonDayOfMonthSelection = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableCombosRow1(true);
				enableCombosRow2(false);
			}
		};
		
		buttonDayOfMonth.addSelectionListener(buttonDayOfMonthSelection);
	}
	
	/**
	 * Enables or disables the day and month-interval combos, and resets both to index 0 whether it
	 * enables or disables them.
	 */
	private void enableCombosRow1(boolean enableFlag){
		comboDays.setEnabled(enableFlag);
		comboDays.select(0);
		
		comboOrdinalMonth.setEnabled(enableFlag);
		comboOrdinalMonth.select(0);
	}
	
	private void enableCombosRow2(boolean enableFlag){
		comboOrdinalDay.setEnabled(enableFlag);
		comboOrdinalDay.select(0);
		
		comboWeekdays.setEnabled(enableFlag);
		comboWeekdays.select(0);
		
		comboOrdinalMonthRow2.setEnabled(enableFlag);
		comboOrdinalMonthRow2.select(0);
	}
	
	private boolean isRuleDayOfMonths() {
		// Accepts second "0", a valid hour and minute, a valid day of month, a month step such as
		// "1/3" (the length test rejects a bare "1/"), day-of-week "?" and year "*".
		if(getSeconds().equals("0")
				&& isValidMinuteTime() 
				&& isValidHourTime()
				&& isValidDayOfMonth()
				&& getMonth().contains("1/") && getMonth().length() > 2
				&& getDayOfWeek().equals("?")
				&& getYear().equals("*")){
			return true;
		}
		return false;
	}
	
	private boolean isRuleOrdinalDayOfMonths() {
		// Uses the same time and month checks as the day-of-month rule, but day-of-month must be
		// "?" and day-of-week must contain a "#", as in "MON#2".
		if(getSeconds().equals("0")
				&& isValidMinuteTime() 
				&& isValidHourTime()
				&& getDayOfMonth().equals("?")
				&& getMonth().contains("1/") && getMonth().length() > 2
				&& getDayOfWeek().contains("#")
				&& getYear().equals("*")){
			return true;
		}
		return false;
	}
	
	private int getIndexFromOrdinalDayOfWeekValue() {
		// Takes the number after "#" and subtracts one to get the ordinal combo index.
		return Integer.valueOf(getDayOfWeek().split("#")[1]) - 1;
	}
}
