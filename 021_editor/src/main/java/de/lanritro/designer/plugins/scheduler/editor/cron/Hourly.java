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
import org.eclipse.swt.widgets.Text;

/**
 * This class enables users to define a simple rule to add or modify a Hourly Cron Task
 */
public class Hourly extends AbstractCronComposite{
	Combo comboEveryHour, comboStartHour, comboStartMinute;
	Button buttonEvery, buttonSetTime;
	
	public Hourly(Composite parent, ExecutionCron aSelectedBean, Text aTextCronExpression, Combo aComboType) {
		super(parent, aSelectedBean, aTextCronExpression, aComboType);
		displayComposite();
	}
	
	@Override
	/**
	 * This method is the implementation of the given method by the abstract parent class
	 */
	public void buildComposite() {
		Composite composite = prepareCompositeGridLayout(4);
		// The radios skip the shared listener. Their own listeners enable a row, and enabling a
		// row fires combo selection, which regenerates the expression.
		buttonEvery = createButtonByTypeWithoutListener(composite, Messages.everyHours, SWT.RADIO);
		// Values run from 1, unpadded, so index = step - 1; loading relies on this.
		comboEveryHour = createComboIntegerValues(composite, 1, 23, false);
		GridData gridData = new GridData(SWT.NONE);
		// With the span of 3, this combo fills the first row of the 4-column grid, and the second
		// radio starts a new row.
		gridData.horizontalSpan = 3;
		comboEveryHour.setLayoutData(gridData);
		
		buttonSetTime = createButtonByTypeWithoutListener(composite, Messages.startsAt, SWT.RADIO);
		comboStartHour = createComboIntegerValues(composite, 0, 23, true);
		createLabel(composite, ":");
		comboStartMinute = createComboIntegerValues(composite, 0, 59, true);
		
		SelectionAdapter radioButtonEverySelection = new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Enabling row 1 notifies while comboEveryHour is already enabled, so the
				// every-n-hours form is written.
				enableCombosRow1(true);
				enableCombosRow2(false);
			}
		};
		
		buttonEvery.addSelectionListener(radioButtonEverySelection);
		
		SelectionAdapter radioButtonSetTimeSelection = new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Row 1 must be disabled before row 2 notifies. Otherwise generateCronExpression
				// still sees comboEveryHour enabled and writes the every-n-hours form.
				enableCombosRow1(false);
				enableCombosRow2(true);
				
			}
		};
		
		buttonSetTime.addSelectionListener(radioButtonSetTimeSelection);
	}

	@Override
	/**
	 * This method is the implementation of the given method by the abstract parent class
	 */
	public void generateCronExpression() {
		// The radios only decide whether to clear. The form is chosen by whether comboEveryHour is
		// enabled.
		if (!((buttonEvery.getSelection()) || (buttonSetTime.getSelection())))
			updateCronExpressionUI("");
		else {
			setInitialValueForCronFields();
			String minute = "0", hour;
			// Examples: a step of 3 gives "0 0 0/3 * * ? *"; a start at 08:15 gives "0 15 8 * * ?
			// *".
			if (comboEveryHour.getEnabled())
				hour = "0/" + comboEveryHour.getText();
			else {
				// enableCombosRow2 selects index 0 before notifying, so both combos have text when
				// this branch runs.
				minute = Integer.valueOf(comboStartMinute.getText()).toString();
				hour = Integer.valueOf(comboStartHour.getText()).toString();
			}

			// This replaces the default "1/1", which the rule checks below do not accept.
			String dayOfMonth = "*";
			setDayOfMonth(dayOfMonth);
			setMinutes(minute);
			setHours(hour);
			updateCronExpressionUI(concatForCronExpression());
		}
		
	}

	@Override
	/**
	 * This method is the implementation of the given method by the abstract parent class
	 */
	public void loadCronExpressionInUI() {
		String cronExpression = getSelectedBean().getExpression();
		if(!Strings.isNullOrEmpty(cronExpression)){
			loadCronExpressionInFields(getSelectedBean().getExpression());
			if (isRuleForEveryHour()){
				buttonEvery.setSelection(true);
				// For example, "0/3" gives 3 and selects index 2, because the list starts at 1.
				comboEveryHour.select(Integer.valueOf(getHours().split("/")[1])-1);
				comboEveryHour.setEnabled(true);
				// This also resets the start combos to 00 without regenerating.
				enableCombosRow2(false);
				selectComboType(1);
			}
			else if (isRuleForStartAt()){
				buttonSetTime.setSelection(true);
				// The hour and minute lists start at 0, so the index equals the value.
				comboStartHour.select(Integer.valueOf(getHours()));
				comboStartHour.setEnabled(true);
				comboStartMinute.select(Integer.valueOf(getMinutes()));
				comboStartMinute.setEnabled(true);
				enableCombosRow1(false);
				selectComboType(1);
			}
			else {
				// No form matched, so both rows are disabled until a radio is chosen.
				enableCombosRow1(false);
				enableCombosRow2(false);
			}
		}
	}
	
	/**
	 * Enable first row
	 * @param flag The flag to enable/disable first row
	 */
	private void enableCombosRow1(boolean flag){
		comboEveryHour.setEnabled(flag);
		comboEveryHour.select(0);
		// Only enabling notifies, so disabling a row never regenerates the expression. The reset
		// to index 0 also happens when disabling.
		if (flag) comboEveryHour.notifyListeners(SWT.Selection, null);
	}
	
	/**
	 * Enable second row
	 * @param flag The flag to enable/disable second row
	 */
	private void enableCombosRow2(boolean flag){
		comboStartHour.setEnabled(flag);
		comboStartMinute.setEnabled(flag);
		// The combos are reset to 00 even when disabled, so switching to this row later starts at
		// 00:00.
		comboStartHour.select(0);
		comboStartMinute.select(0);
		if (flag){
			comboStartHour.notifyListeners(SWT.Selection, null);
			comboStartMinute.notifyListeners(SWT.Selection, null);
		}
	}
	
	/**
	 * This method verifies that seconds, minutes, hours, day of month are saved in the correct field of the selected bean
	 * @return true if expression corresponds to rule for every n hours
	 */
	private boolean isRuleForEveryHour() {
		// The length check rejects a bare "0/", which has no step.
		if ((getSeconds().equals("0")) && (getMinutes().equals("0")) && (getHours().contains("0/")) && (getHours().length() > 2) &&
				(getDayOfMonth().equals("*")) && (getMonth().equals("*")) && (getDayOfWeek().equals("?")) &&
				(getYear().equals("*")))
			return true;
		return false;
	}
	
	/**
	 * This method verifies that seconds, minutes, hours, day of month are saved in the correct field of the selected bean
	 * @return true if expression corresponds to rule for a start time
	 */
	private boolean isRuleForStartAt() {
		// Checked after isRuleForEveryHour. This only excludes "*" and step forms in minute and
		// hour.
		if ((getSeconds().equals("0")) && !(getMinutes().contains("*")) && !(getHours().contains("0/")) && !(getHours().contains("*")) &&
				(getDayOfMonth().equals("*")) && (getMonth().equals("*")) && (getDayOfWeek().equals("?")) &&
				(getYear().equals("*")))
			return true;
		return false;
	}
}
