/*
 * A stateless WRF step model; it keeps no variables and reports only its icons and the WRF editor.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that sets variables of the process.
 */
public class VariableComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.VARIABLE_COMPONENT_ICON_LARGE, Icons.VARIABLE_COMPONENT_ICON_NORMAL, Icons.VARIABLE_COMPONENT_ICON_SMALL, Icons.VARIABLE_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// WRF alone, without BPM or landscape.
		return new ProcessType[] { ProcessType.WRF };
	}
}
