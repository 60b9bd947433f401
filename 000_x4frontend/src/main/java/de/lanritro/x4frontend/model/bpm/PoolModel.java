/*
 * Defines the BPM pool as a container component, offered only in BPM processes, with its four pool
 * icons.
 */
package de.lanritro.x4frontend.model.bpm;

import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A BPM pool: a participant of the process, holding the components it carries out.
 */
public class PoolModel extends ContainerModel {

	@Override
	public Icons[] getIcons() {
		// The order large, normal, small, tiny matches the indexes 0 to 3 that
		// ComponentModel.getIcon reads.
		return new Icons[] { Icons.SHAPE_POOL_LARGE, Icons.SHAPE_POOL_NORMAL, Icons.SHAPE_POOL_SMALL, Icons.SHAPE_POOL_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Only BPM processes may hold a pool.
		return new ProcessType[] { ProcessType.BPM };
	}
}
