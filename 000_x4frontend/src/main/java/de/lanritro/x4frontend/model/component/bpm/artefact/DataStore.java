/*
 * A stateless BPM component that differs from a data object only in the icons it reports.
 */
package de.lanritro.x4frontend.model.component.bpm.artefact;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A BPM data store: data kept beyond the process, joined to its activities by associations.
 */
public class DataStore extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// A fresh four-element array on each call, from large to tiny, as the other components
		// build theirs.
		return new Icons[] { Icons.DATASTORE_ICON_LARGE, Icons.DATASTORE_ICON_NORMAL, Icons.DATASTORE_ICON_SMALL, Icons.DATASTORE_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
