/*
 * A stateless BPM parallel join whose model differs from the fork's only in the icons it reports.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The parallel gateway that joins branches: it waits for all of them.
 */
public class AndJoinComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// A new array on each call, ordered large, normal, small, tiny.
		return new Icons[] { Icons.AND_JOIN_ICON_LARGE, Icons.AND_JOIN_ICON_NORMAL, Icons.AND_JOIN_ICON_SMALL, Icons.AND_JOIN_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
