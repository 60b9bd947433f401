/*
 * A stateless BPM inclusive split, known by its icons and by the BPM editor and holding nothing
 * more.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The inclusive gateway that splits the flow: every branch whose condition holds runs.
 */
public class OrForkComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Created afresh on each call, in large-to-tiny order.
		return new Icons[] { Icons.OR_FORK_ICON_LARGE, Icons.OR_FORK_ICON_NORMAL, Icons.OR_FORK_ICON_SMALL, Icons.OR_FORK_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
