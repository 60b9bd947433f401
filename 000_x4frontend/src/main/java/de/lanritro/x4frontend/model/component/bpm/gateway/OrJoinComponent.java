/*
 * A stateless BPM inclusive join; its model gives only its icons and the editor it belongs to.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The inclusive gateway that joins the branches that were started.
 */
public class OrJoinComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.OR_JOIN_ICON_LARGE, Icons.OR_JOIN_ICON_NORMAL, Icons.OR_JOIN_ICON_SMALL, Icons.OR_JOIN_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// BPM alone, so WRF and landscape are not listed as its editors.
		return new ProcessType[] { ProcessType.BPM };
	}
}
