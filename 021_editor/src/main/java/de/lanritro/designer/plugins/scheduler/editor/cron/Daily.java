package de.lanritro.designer.plugins.scheduler.editor.cron;

import com.google.common.base.Strings;

import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * This class enables users to define a simple rule to add or modify a Daily Cron Task
 */
public class Daily extends AbstractCronComposite{

	Combo comboHours, comboMinutes;
	Button buttonEveryDay, buttonEveryWeek;
	
	public Daily(Composite parent, ExecutionCron aSelectedBean, Text aTextCronExpression, Combo aComboType) {
		super(parent, aSelectedBean, aTextCronExpression, aComboType);
		displayComposite();
	}

	@Override
	protected void buildComposite() {
		Composite composite = prepareCompositeGridLayout(1);
		buttonEveryDay = createButtonByType(composite, Messages.everyDay, SWT.RADIO);
		buttonEveryWeek = createButtonByType(composite, Messages.everyWeekDay, SWT.RADIO);

		Composite compositeRow = prepareCompositeRowLayout();
		createLabel(compositeRow, Messages.startsAt);
		// Hours run 0 to 23 and are padded, so a combo index equals the hour.
		comboHours = createComboIntegerValues(compositeRow, 0, 23, true);
		createLabel(compositeRow, ":");
		comboMinutes = createComboIntegerValues(compositeRow, 0, 59, true);	
	}

	@Override
	public void generateCronExpression() {
		// If any choice is missing, the expression is cleared instead of written partly filled.
		if (comboMinutes.getText().isEmpty() || comboHours.getText().isEmpty() || !((buttonEveryDay.getSelection()) || (buttonEveryWeek.getSelection())))
			updateCronExpressionUI("");
		else {
			// The reset stops fields from an earlier loaded expression, such as month or year,
			// from carrying over.
			setInitialValueForCronFields();
			// Integer.valueOf drops the padding. For example, every day at 07:30 gives "0 30 7 1/1
			// * ? *", and weekdays at 07:30 give "0 30 7 ? * MON-FRI *".
			String minute = Integer.valueOf(comboMinutes.getText()).toString();
			String hour = Integer.valueOf(comboHours.getText()).toString();
			String dayOfMonth = "1/1";
			String dayOfWeek = "?";
			
			if (buttonEveryWeek.getSelection()){
				// Day of week is now concrete, so day of month switches to "?".
				dayOfMonth = "?";
				dayOfWeek = "MON-FRI";
			}
			
			setMinutes(minute);
			setHours(hour);
			setDayOfMonth(dayOfMonth);
			setDayOfWeek(dayOfWeek);
			updateCronExpressionUI(concatForCronExpression());
		}
		
	}

	@Override
	protected void loadCronExpressionInUI() {
		String cronExpression = getSelectedBean().getExpression();
		if (!Strings.isNullOrEmpty(cronExpression)) {
			// The fields are overwritten from the bean. An expression matching neither rule leaves
			// both radios cleared.
			loadCronExpressionInFields(getSelectedBean().getExpression());
			if (isRuleForEveryDay()) {
				buttonEveryDay.setSelection(true);
				putTimeInStartAtComboBoxes(comboHours, comboMinutes);
				// Both daily forms select the same type index; this also notifies the type combo's
				// listeners.
				selectComboType(2);
			} else if (isRuleForEveryWeekDay()) {
				buttonEveryWeek.setSelection(true);
				putTimeInStartAtComboBoxes(comboHours, comboMinutes);
				selectComboType(2);
			} else {
				buttonEveryDay.setSelection(false);
				buttonEveryWeek.setSelection(false);
			}
		}
	}
	
	/**
	 * This method verifies that minute time, hour time, day of month times are saved in the correct field of the selected bean and
	 * they represent valid integers
	 * @return true if expression corresponds to rule for each day
	 */
	private boolean isRuleForEveryDay(){
		// This mirrors exactly the shape generateCronExpression writes for every day. The required
		// seconds "0" excludes the all-"?" fallback.
		if ((getSeconds().equals("0"))	&& 
				isValidMinuteTime() &&
				isValidHourTime() &&
				getDayOfMonth().equals("1/1") &&
				getMonth().equals("*") &&
				getDayOfWeek().equals("?") &&
				getYear().equals("*"))
			return true;
		return false;
	}
	
	/**
	 * This method verifies that minute time, hour time, day of week are saved in the correct field of the selected bean and
	 * they represent valid integers
	 * @return true if expression corresponds to rule for each weekday
	 */
	private boolean isRuleForEveryWeekDay(){
		if ((getSeconds().equals("0"))	&& 
				isValidMinuteTime() &&
				isValidHourTime() &&
				getDayOfMonth().equals("?") &&
				getMonth().equals("*") &&
				getDayOfWeek().equals("MON-FRI") &&
				getYear().equals("*"))
			return true;
		return false;
	}

}
