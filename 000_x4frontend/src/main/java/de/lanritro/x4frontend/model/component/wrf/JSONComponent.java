/*
 * A stateless WRF step model that holds no JSON and reports just its icons and the WRF editor.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that works on JSON data.
 */
public class JSONComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// New on each call, ordered large, normal, small, tiny.
		return new Icons[] { Icons.JSON_COMPONENT_ICON_LARGE, Icons.JSON_COMPONENT_ICON_NORMAL, Icons.JSON_COMPONENT_ICON_SMALL, Icons.JSON_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
