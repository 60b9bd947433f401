/*
 * A stateless WRF fork that reports its icons and the WRF editor; unlike the BPM gateways, it is
 * not listed for BPM.
 */
package de.lanritro.x4frontend.model.component.control;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF fork: the outgoing branches run side by side.
 */
public class ForkComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// A fresh array on each call, large to tiny.
		return new Icons[] { Icons.FORK_COMPONENT_ICON_LARGE, Icons.FORK_COMPONENT_ICON_NORMAL, Icons.FORK_COMPONENT_ICON_SMALL, Icons.FORK_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
