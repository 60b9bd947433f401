/*
 * Models a block arrow, which offers its icon in four sizes from large to tiny and is allowed only
 * in LANDSCAPE diagrams.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A block arrow of a process landscape, drawn between its processes.
 */
public class BlockArrowModel extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.SHAPE_BLOCKARROW_LARGE, Icons.SHAPE_BLOCKARROW_NORMAL, Icons.SHAPE_BLOCKARROW_SMALL, Icons.SHAPE_BLOCKARROW_TINY };
	}

	/**
	 * No other process type accepts it.
	 */
	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.LANDSCAPE };
	}
}
