/*
 * A stateless WRF join, the counterpart of the fork, reporting only its icons and the WRF editor,
 * with no data of its own.
 */
package de.lanritro.x4frontend.model.component.control;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF join: it waits for the branches of a fork.
 */
public class JoinComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.JOIN_COMPONENT_ICON_LARGE, Icons.JOIN_COMPONENT_ICON_NORMAL, Icons.JOIN_COMPONENT_ICON_SMALL, Icons.JOIN_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Only WRF is listed, not BPM or landscape.
		return new ProcessType[] { ProcessType.WRF };
	}
}
