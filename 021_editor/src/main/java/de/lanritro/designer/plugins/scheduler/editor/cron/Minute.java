/*
 * Offers an every-N-minutes schedule through one interval combo. generateCronExpression turns the
 * chosen interval into a minutes field "0/N" with hours "*" and publishes the joined expression,
 * or an empty string when nothing is chosen; loadCronExpressionInUI parses the bean's stored
 * expression and restores the combo only when it matches that shape.
 */
package de.lanritro.designer.plugins.scheduler.editor.cron;

import com.google.common.base.Strings;

import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class Minute extends AbstractCronComposite {

	private Combo comboMinutes;

	public Minute(Composite aParent, ExecutionCron aSelectedBean, Text aTextCronExpression, Combo aComboType) {
		super(aParent, aSelectedBean, aTextCronExpression, aComboType);
		displayComposite();
	}

	@Override
	protected void buildComposite() {
		Composite composite = prepareCompositeGridLayout(2);
		createLabel(composite, Messages.everyMinutes);
		comboMinutes = createComboIntegerValues(composite, 1, 59, false);
	}

	@Override
	public void generateCronExpression() {
		if(comboMinutes.getText().isEmpty()){
			updateCronExpressionUI("");
			return;					
		}
		setInitialValueForCronFields();

		// An interval of "15" gives minutes "0/15", that is, from minute 0 every 15 minutes.
		setMinutes(new StringBuilder("0/").append(comboMinutes.getText()).toString());
		setHours("*");
		updateCronExpressionUI(concatForCronExpression());
	}
	
	@Override
	protected void loadCronExpressionInUI() {
		String cronExpression = getSelectedBean().getExpression();
		if(!Strings.isNullOrEmpty(cronExpression)){
			loadCronExpressionInFields(getSelectedBean().getExpression());
			if(isRuleForMinutes()){
				// The number after the slash, minus one, is the combo index, because the combo's
				// values start at 1: "0/15" selects index 14.
				comboMinutes.select(Integer.valueOf(getMinutes().split("/")[1]) - 1);
				selectComboType(0);
			}
		}
	}

	private boolean isRuleForMinutes() {
		// "0/5" passes because its length is 3, while a fixed minute such as "0" or "30" fails the
		// length test.
		if(!getMinutes().equals("0") 
				&& getMinutes().length() > 2 
				&& getHours().equals("*")
				&& getDayOfMonth().equals("1/1")){

			return true;
		}
		
		return false;
	}

}
