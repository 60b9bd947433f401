/*
 * Offers a weekly schedule made from seven weekday check boxes and a start time.
 * generateCronExpression writes the checked days as a comma-separated day-of-week list, with
 * day-of-month "?". loadCronExpressionInUI restores the boxes and the time when the bean's stored
 * expression has that shape, and then selects combo type 3.
 */
package de.lanritro.designer.plugins.scheduler.editor.cron;

import com.google.common.base.Strings;

import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class Weekly extends AbstractCronComposite {

	Button monday;
	Button tuesday;
	Button wednesday;
	Button thursday;
	Button friday;
	Button saturday;
	Button sunday;
	
	Combo comboHours;
	Combo comboMinutes;
	
	public Weekly(Composite aParent, ExecutionCron aSelectedBean, Text aCronExpression, Combo aComboType) {
		super(aParent, aSelectedBean, aCronExpression, aComboType);
		displayComposite();
	}

	@Override
	public void buildComposite() {
		Composite composite = prepareCompositeGridLayout(4);
		monday = createButtonByType(composite, Messages.monday, SWT.CHECK);
		tuesday = createButtonByType(composite, Messages.tuesday, SWT.CHECK);
		wednesday = createButtonByType(composite, Messages.wednesday, SWT.CHECK);
		thursday = createButtonByType(composite, Messages.thursday, SWT.CHECK);
		friday = createButtonByType(composite, Messages.friday, SWT.CHECK);
		saturday = createButtonByType(composite, Messages.saturday, SWT.CHECK);
		sunday = createButtonByType(composite, Messages.sunday, SWT.CHECK);
		
		Composite composite2 = prepareCompositeRowLayout();
		createLabel(composite2, Messages.startsAt);
		comboHours = createComboIntegerValues(composite2, 0, 23, true);
		createLabel(composite2, ":");
		comboMinutes = createComboIntegerValues(composite2, 0, 59, true);
	}

	@Override
	public void generateCronExpression() {
		// If no day is checked, or the hour or minute is empty, the expression text is cleared.
		if((!monday.getSelection() && !tuesday.getSelection() && !wednesday.getSelection() && !thursday.getSelection() 
				&& !friday.getSelection() && !sunday.getSelection() && !saturday.getSelection())
				|| comboHours.getText().isEmpty() || comboMinutes.getText().isEmpty()){
			updateCronExpressionUI("");
			return;
		}
		
		setInitialValueForCronFields();
		
		setMinutes(Integer.valueOf(comboMinutes.getText()).toString());
		setHours(Integer.valueOf(comboHours.getText()).toString());
		// The day-of-week field carries the schedule, so day-of-month must be "?".
		setDayOfMonth("?");
		setDayOfWeek(generateDayOfWeek());
		updateCronExpressionUI(concatForCronExpression());
	}

	
	@Override
	public void loadCronExpressionInUI() {
		String cronExpression = getSelectedBean().getExpression();
		if(!Strings.isNullOrEmpty(cronExpression)){
			loadCronExpressionInFields(getSelectedBean().getExpression());
			if (isRuleForWeekly()){
				selectDaysCheck();
				
				putTimeInStartAtComboBoxes(comboHours, comboMinutes);
				selectComboType(3);
			}
		}
	}
	
	private boolean isRuleForWeekly() {
		// Accepts second "0", a valid hour and minute, day-of-month "?", every month "*", and a
		// day-of-week value that passes the check below.
		if(getSeconds().equals("0")
				&& isValidMinuteTime() 
				&& isValidHourTime()
				&& getDayOfMonth().equals("?")
				&& getMonth().equals("*") 
				&& isRuleValidForDayOfWeek()){
			return true;
		}
		return false;
	}

	private boolean isRuleValidForDayOfWeek() {
		// A single three-letter day such as "WED" passes, and so does any comma-separated list.
		// "?" and an ordinal value like "MON#2" fail, so monthly ordinal expressions are not taken
		// as weekly.
		if(getDayOfWeek().length() == 3
				|| getDayOfWeek().contains(",")){
			return true;
		}
		return false;
	}

	private void selectDaysCheck(){
		// Splits the raw expression on single spaces and reads index 5, the sixth field, so the
		// expression needs at least six fields.
		String[] splittedCronExpression = getSelectedBean().getExpression().split(" ");
		if(splittedCronExpression.length >= 6){
			String[] splittedDays =splittedCronExpression[5].split(",");
			for (int indexDay = 0; indexDay < splittedDays.length; indexDay++) {
				String day = splittedDays[indexDay];
				// Unknown tokens fall through to default and are ignored. This method only ever
				// checks boxes and never clears them.
				switch (day) {
				case "MON":
					monday.setSelection(true);
					break;
				case "TUE":
					tuesday.setSelection(true);
					break;
				case "WED":
					wednesday.setSelection(true);
					break;
				case "THU":
					thursday.setSelection(true);
					break;
				case "FRI":
					friday.setSelection(true);
					break;
				case "SAT":
					saturday.setSelection(true);
					break;
				case "SUN":
					sunday.setSelection(true);
					break;
				default:
					break;
				}
			}
		}
	}
	private String generateDayOfWeek() {
		StringBuilder appendDayOfWeek = new StringBuilder();	
		// Days are appended from Monday to Sunday, each followed by a comma except Sunday.
		if (monday.getSelection()) {appendDayOfWeek.append("MON,");}
		if (tuesday.getSelection()){appendDayOfWeek.append("TUE,");}
		if (wednesday.getSelection()){appendDayOfWeek.append("WED,");}
		if (thursday.getSelection()){appendDayOfWeek.append("THU,");}
		if (friday.getSelection()){appendDayOfWeek.append("FRI,");}
		if (saturday.getSelection()){appendDayOfWeek.append("SAT,");}
		if (sunday.getSelection()){appendDayOfWeek.append("SUN");}
		
		String dayOfWeek = appendDayOfWeek.toString();
		// Monday and Friday give "MON,FRI,", which is trimmed to "MON,FRI". Monday and Sunday give
		// "MON,SUN", which is left as it is.
		if (dayOfWeek.endsWith(",")) {
			dayOfWeek = dayOfWeek.substring(0, dayOfWeek.length() - 1);
		}
		return dayOfWeek;
	}
}
