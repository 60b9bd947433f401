/*
 * A stateless connection point that, unlike the other components here, belongs to both the WRF and
 * the BPM editor.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A connection point, a small node where connector lines meet.
 */
public class ConnectionComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.CONNECTION_COMPONENT_LARGE, Icons.CONNECTION_COMPONENT_NORMAL, Icons.CONNECTION_COMPONENT_SMALL, Icons.CONNECTION_COMPONENT_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// The order is WRF then BPM; landscape is not listed.
		return new ProcessType[] { ProcessType.WRF, ProcessType.BPM };
	}
}
