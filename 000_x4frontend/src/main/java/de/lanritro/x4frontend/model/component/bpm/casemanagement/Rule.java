/*
 * A stateless BPM case component that reports the rule icons and the BPM editor, and nothing else.
 */
package de.lanritro.x4frontend.model.component.bpm.casemanagement;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A business rule task of a BPM case: a decision table, kept in a private file of the process.
 */
public class Rule extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.RULE_ICON_LARGE, Icons.RULE_ICON_NORMAL, Icons.RULE_ICON_SMALL, Icons.RULE_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// A one-element array, so Rule is placed in BPM processes alone.
		return new ProcessType[] { ProcessType.BPM };
	}
}
