/*
 * A stateless BPM exclusive split whose model reports nothing but its icons and its editor.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The exclusive gateway that splits the flow: exactly one branch runs.
 */
public class XorForkComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Large icon first and tiny last, built as a fresh array each time.
		return new Icons[] { Icons.XOR_FORK_ICON_LARGE, Icons.XOR_FORK_ICON_NORMAL, Icons.XOR_FORK_ICON_SMALL, Icons.XOR_FORK_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
