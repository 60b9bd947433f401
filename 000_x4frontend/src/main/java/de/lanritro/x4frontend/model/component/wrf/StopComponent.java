/*
 * A stateless WRF step model reporting its stop icons and the WRF editor, and nothing else; it
 * declares no fields.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that ends the process.
 */
public class StopComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.STOP_COMPONENT_ICON_LARGE, Icons.STOP_COMPONENT_ICON_NORMAL, Icons.STOP_COMPONENT_ICON_SMALL, Icons.STOP_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// WRF only, not BPM or landscape.
		return new ProcessType[] { ProcessType.WRF };
	}
}
