/*
 * A stateless BPM case component; all it adds to the base model is its human-task icons and its
 * one editor.
 */
package de.lanritro.x4frontend.model.component.bpm.casemanagement;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A task of a BPM case done by a person; its human task file is a private file of the process.
 */
public class HumanTaskComponentModel extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built new on each call, largest icon first, tiniest last.
		return new Icons[] { Icons.HUMANTASK_ICON_LARGE, Icons.HUMANTASK_ICON_NORMAL, Icons.HUMANTASK_ICON_SMALL, Icons.HUMANTASK_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
