/*
 * A stateless BPM exclusive join; like the other gateways, it keeps no data and reports only its
 * icons and its editor.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The exclusive gateway that joins branches: it goes on with the first that arrives.
 */
public class XorJoinComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.XOR_JOIN_ICON_LARGE, Icons.XOR_JOIN_ICON_NORMAL, Icons.XOR_JOIN_ICON_SMALL, Icons.XOR_JOIN_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Lists BPM only, leaving out WRF and landscape.
		return new ProcessType[] { ProcessType.BPM };
	}
}
