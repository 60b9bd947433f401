/*
 * Builds the yearly schedule editor. Two radio rows are mutually exclusive: one picks a month and
 * a day of month, the other picks an ordinal weekday of a month. A third row sets the hour and
 * minute. generateCronExpression turns the current widget values into cron fields and pushes the
 * joined expression to the UI. loadCronExpressionInUI parses the bean's stored expression back
 * into the widgets when it matches one of the two rules. The radio listeners enable one row and
 * reset the other, and an error decoration flags a day that the chosen month cannot have.
 */
package de.lanritro.designer.plugins.scheduler.editor.cron;

import com.google.common.base.Strings;

import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class Yearly extends AbstractCronComposite {

	Button buttonEveryMonth;
	Combo comboMonths;
	Combo comboDaysOfMonth;

	Button buttonOrdinalDayOfMonth;	
	Combo comboOrdinalDay;
	Combo comboWeekdays;
	Combo comboMonthsRow2;
	
	Combo comboHours;
	Combo comboMinutes;
	
	ControlDecoration decoratorError;
	
	public Yearly(final Composite parent, final ExecutionCron aSelectedBean, final Text aCronExpression, final Combo aComboType) {
		super(parent, aSelectedBean, aCronExpression,aComboType);
		displayComposite();
	}
	
	@Override
	public void buildComposite() {
		// Five grid columns fit both radio rows: radio, month and a day combo spanning three
		// columns in the first; radio, ordinal, weekday, the of label and month in the second.
		Composite compositeRow1 = prepareCompositeGridLayout(5);
		buttonEveryMonth = createButtonByType(compositeRow1, Messages.every,SWT.RADIO);
		comboMonths = createComboMonths(compositeRow1);
		comboDaysOfMonth = createComboIntegerValues(compositeRow1, 1, 31, false);
		GridData gridData = new GridData(SWT.NONE);
		gridData.horizontalSpan = 3;
		comboDaysOfMonth.setLayoutData(gridData);
		buttonOrdinalDayOfMonth = createButtonByType(compositeRow1, Messages.the,SWT.RADIO);
		comboOrdinalDay = createComboOrdinalDays(compositeRow1);
		comboWeekdays = createComboWeekDays(compositeRow1);
		createLabel(compositeRow1, Messages.of);
		comboMonthsRow2 = createComboMonths(compositeRow1);			
			
		// Third Row		
		Composite compositeRow3 = prepareCompositeRowLayout();		
		createLabel(compositeRow3, Messages.startsAt);
		comboHours = createComboIntegerValues(compositeRow3, 0, 23,true);
		createLabel(compositeRow3, ":");
		comboMinutes = createComboIntegerValues(compositeRow3, 0, 59, true);
				
		// Add SelectionAdapters
		SelectionAdapter buttonEveryMonthSelection = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {				
				// Choosing a radio enables its row and disables the other. Both calls also reset
				// their combos to the first entry, so any earlier choice in the other row is lost.
				enableCombosRow1(true);			
				enableCombosRow2(false);
			}
		};
		buttonEveryMonth.addSelectionListener(buttonEveryMonthSelection);
		
		SelectionAdapter buttonOrdinalDayOfMonthSelection = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableCombosRow2(true);
				enableCombosRow1(false);
			}
		};	
		buttonOrdinalDayOfMonth.addSelectionListener(buttonOrdinalDayOfMonthSelection);		
		
		// Must run after the combos are built, because it attaches the decoration and the
		// listeners to comboMonths and comboDaysOfMonth.
		initializeDecoratorErrorForDayOfMonth();

	}

	@Override
	public void generateCronExpression() {
		// An expression is produced only when both time combos have text, one radio is selected
		// and the row-one day fits the row-one month. The day check reads the row-one combos even
		// when the ordinal radio is chosen.
		if(!comboMinutes.getText().isEmpty() && !comboHours.getText().isEmpty() && (buttonEveryMonth.getSelection() || buttonOrdinalDayOfMonth.getSelection()) && isDayCorrectForSelectedMonth(getMonthIndex(comboMonths.getText()),Integer.valueOf(comboDaysOfMonth.getText()))) {	
			// initialize all cron-fields
			setInitialValueForCronFields();
			
			String dayOfWeek="";
			String month="";
			String dayOfMonth="";
			
			if (buttonEveryMonth.getSelection()) {
				month = Integer.toString(getMonthIndex(comboMonths.getText()));
				dayOfMonth = comboDaysOfMonth.getText();
				// Only one of day of month and day of week carries a value and the other is ?,
				// e.g. month index 3 and day 15 give month 3, day of month 15, day of week ?.
				dayOfWeek="?";
			} else if (buttonOrdinalDayOfMonth.getSelection()) {
				month = Integer.toString(getMonthIndex(comboMonthsRow2.getText()));
				dayOfMonth ="?";
				// The weekday text's first three letters, upper-cased, are joined to the ordinal
				// index with #, so a weekday starting with Fri and index 1 give FRI#1, as in the
				// sample below.
				dayOfWeek = comboWeekdays.getText().substring(0,3).toUpperCase() + "#" + getOrdinalWeekIndex(comboOrdinalDay.getText());				
			} 
			// Parsing and then printing drops leading zeros, so a combo text of 05 is stored as 5.
			setMinutes(Integer.valueOf(comboMinutes.getText()).toString());
			setHours(Integer.valueOf(comboHours.getText()).toString());
			setDayOfWeek(dayOfWeek);
			setDayOfMonth(dayOfMonth);
			setMonth(month);
			// Generate CRON Expression and update the UI
			updateCronExpressionUI(concatForCronExpression());
			
		} else {
			// Incomplete or invalid input clears the shown expression instead of leaving a stale
			// one.
			updateCronExpressionUI("");
		}
	}	

	@Override
	public void loadCronExpressionInUI() {
		String cronExpression = getSelectedBean().getExpression();
		if(!Strings.isNullOrEmpty(cronExpression)) {			
			// Fill CRON Expression into the fields
			loadCronExpressionInFields(getSelectedBean().getExpression());

			// Read cronFields and put these entries into comboboxes and radio buttons
			if(isRuleEveryDayOfMonth()) {
				// select Button
				buttonEveryMonth.setSelection(true);
				// Cron values are one-based and combo indexes zero-based, so month 11 selects
				// index 10 and day 1 selects index 0.
				comboMonths.select(Integer.valueOf(getMonth())-1);
				comboMonths.setEnabled(true);				
				comboDaysOfMonth.select(Integer.valueOf(getDayOfMonth())-1);
				comboDaysOfMonth.setEnabled(true);
				putTimeInStartAtComboBoxes(comboHours, comboMinutes);
				
				// disable and reset the other row
				enableCombosRow2(false);
				
				selectComboType(5);
				
			} else if (isRuleOrdinalDayOfMonth())  {
				// select  Button
				buttonOrdinalDayOfMonth.setSelection(true);
				// The part after # is the ordinal, so FRI#1 selects ordinal index 0.
				comboOrdinalDay.select(Integer.valueOf(getDayOfWeek().split("#")[1])-1);
				comboOrdinalDay.setEnabled(true);
				comboWeekdays.select(getIndexFromDayOfWeek());
				comboWeekdays.setEnabled(true);
				comboMonthsRow2.select(Integer.valueOf(getMonth())-1);
				comboMonthsRow2.setEnabled(true);
				
				putTimeInStartAtComboBoxes(comboHours, comboMinutes);
				
				// disable and reset the other row
				enableCombosRow1(false);
				
				selectComboType(5);
			}  else {
				// An expression matching neither rule leaves both rows disabled and reset.
				enableCombosRow1(false);			
				enableCombosRow2(false);
			}
		}
	}
	
	private void enableCombosRow1(boolean enableFlag) {
		comboMonths.setEnabled(enableFlag);
		comboMonths.select(0);		
		comboDaysOfMonth.setEnabled(enableFlag);
		comboDaysOfMonth.select(0);			
	}
	
	private void enableCombosRow2(boolean enableFlag) {
		comboOrdinalDay.setEnabled(enableFlag);
		comboOrdinalDay.select(0);
		comboWeekdays.setEnabled(enableFlag);
		comboWeekdays.select(0);
		comboMonthsRow2.setEnabled(enableFlag);
		comboMonthsRow2.select(0);
	}
	

	private boolean isRuleEveryDayOfMonth() {
		// Matches expressions like 0 30 8 15 3 ? *: zero seconds, a fixed time, a day of month and
		// a month, no weekday, and every year.
		if(getSeconds().equals("0") && isValidMinuteTime() && isValidHourTime()
		   && isValidDayOfMonth()	&& isValidMonth() 
		   && getDayOfWeek().equals("?") && getYear().equals("*"))	{
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Requires ? for day of month and a weekday containing #, the form generateCronExpression
	 * writes for the ordinal row.
	 */
	private boolean isRuleOrdinalDayOfMonth() {
		// Sample: 0 0 15 ? 11 FRI#1 *
		if(getSeconds().equals("0") && isValidMinuteTime() && isValidHourTime()
		   && getDayOfMonth().equals("?")
		   && isValidMonth() && getDayOfWeek().contains("#") && getDayOfWeek().length() > 2 && getYear().equals("*")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * February accepts up to 29 with no leap-year check. For example, month 4 with day 31 gives
	 * false, and any month outside 1 to 12 falls to default and fails.
	 */
	private boolean isDayCorrectForSelectedMonth(final int month,final int day) {		
		switch (month) {		
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return day <= 31 ? true : false;
		
		case 4:
		case 6:
		case 9:
		case 11:
			return day <= 30 ? true : false;
		
		case 2:
			return day <= 29 ? true : false;
		
		default:
			return false;
		}
	}
	
	
	private void initializeDecoratorErrorForDayOfMonth() {
		// Initialize Decorator - shown when the day does not exist in the selected month
		decoratorError = new ControlDecoration(comboDaysOfMonth, SWT.CENTER);
		decoratorError.setDescriptionText(Messages.invalidDayForMonth);
		
		FieldDecoration fieldDecorationError= FieldDecorationRegistry.getDefault().
	    getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		Image image = fieldDecorationError.getImage();
		decoratorError.setImage(image);
		// Hidden at start; the modify listeners decide when it shows.
		decoratorError.hide();

		// Define a Listener to check if the day is valid for the selected month
		comboMonths.addModifyListener(new ModifyControlDecorationForDaysOfMonth());
		// Both combos get a listener, so changing either the month or the day rechecks the pair;
		// e.g. day 31 shows the error once the month becomes April.
		comboDaysOfMonth.addModifyListener(new ModifyControlDecorationForDaysOfMonth());
	}
	
	/**
	 * Hides the decoration whenever either combo is empty, so an unfinished selection never shows
	 * an error.
	 */
	private final class ModifyControlDecorationForDaysOfMonth implements ModifyListener {
		@Override
		public void modifyText(final ModifyEvent e) {
			
			// decorator only shown while "on every" is selected
			if(buttonEveryMonth.getSelection() && !Strings.isNullOrEmpty(comboMonths.getText()) && !Strings.isNullOrEmpty(comboDaysOfMonth.getText()) 
					&& !isDayCorrectForSelectedMonth(getMonthIndex(comboMonths.getText()),Integer.valueOf(comboDaysOfMonth.getText()))) {
				decoratorError.show();
			} else {				
				decoratorError.hide();				
			}
		}
	}
	
}
