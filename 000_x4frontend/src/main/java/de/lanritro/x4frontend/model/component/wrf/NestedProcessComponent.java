/*
 * A stateless WRF step model that reports its nested-process icons and the WRF editor; this class
 * declares no field for the called process.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that runs another process: a nested one (a file beside this one) or a private one (a file inside
 * it); its path is in {@link #PROP_PROCESS_PATH}.
 */
public class NestedProcessComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built fresh on each call, from the large icon down to the tiny one.
		return new Icons[] { Icons.NESTED_PROCESS_COMPONENT_ICON_LARGE, Icons.NESTED_PROCESS_COMPONENT_ICON_NORMAL, Icons.NESTED_PROCESS_COMPONENT_ICON_SMALL, Icons.NESTED_PROCESS_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
