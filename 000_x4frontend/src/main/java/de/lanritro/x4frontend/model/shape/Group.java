/*
 * Models a group that, as a ContainerModel, holds child components; it offers its icon in four
 * sizes, large to tiny, and fits every process type.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A group: a frame around components that belong together, which it holds.
 */
public class Group extends ContainerModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.SHAPE_GROUP_LARGE, Icons.SHAPE_GROUP_NORMAL, Icons.SHAPE_GROUP_SMALL, Icons.SHAPE_GROUP_TINY };
	}

	/**
	 * Every ProcessType, so groups can appear in all diagrams.
	 */
	@Override
	public ProcessType[] getProcessTypes() {
		return ProcessType.values();
	}
}
