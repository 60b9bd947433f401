/*
 * A stateless WRF component that reports its counter icons and the WRF editor; the model holds no
 * count itself.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that counts, such as the passes of a loop.
 */
public class CounterComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built anew on each call as four entries, large to tiny.
		return new Icons[] { Icons.COUNTER_COMPONENT_ICON_LARGE, Icons.COUNTER_COMPONENT_ICON_NORMAL, Icons.COUNTER_COMPONENT_ICON_SMALL, Icons.COUNTER_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
