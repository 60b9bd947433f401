/*
 * A stateless BPM component whose only behaviour is to report its data-object icons and its single
 * editor.
 */
package de.lanritro.x4frontend.model.component.bpm.artefact;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A BPM data object: data an activity reads or writes, joined to it by an association.
 */
public class DataObject extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.DATAOBJECT_ICON_LARGE, Icons.DATAOBJECT_ICON_NORMAL, Icons.DATAOBJECT_ICON_SMALL, Icons.DATAOBJECT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Lists BPM alone, so WRF and landscape processes are not among its editors.
		return new ProcessType[] { ProcessType.BPM };
	}
}
