/*
 * A stateless WRF condition node; the model itself holds no conditions and only reports its icons
 * and the WRF editor.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF condition: the flow goes on along the first outgoing connection whose condition holds.
 */
public class ConditionComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built anew on each call, ordered from large to tiny.
		return new Icons[] { Icons.CONDITION_COMPONENT_ICON_LARGE, Icons.CONDITION_COMPONENT_ICON_NORMAL, Icons.CONDITION_COMPONENT_ICON_SMALL, Icons.CONDITION_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
