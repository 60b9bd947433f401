/*
 * A stateless BPM parallel split that reports its icons and the BPM editor and carries no further
 * data.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The parallel gateway that splits the flow: every outgoing branch runs.
 */
public class AndForkComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.AND_FORK_ICON_LARGE, Icons.AND_FORK_ICON_NORMAL, Icons.AND_FORK_ICON_SMALL, Icons.AND_FORK_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// One element only, so the gateway is placed in BPM processes alone.
		return new ProcessType[] { ProcessType.BPM };
	}
}
