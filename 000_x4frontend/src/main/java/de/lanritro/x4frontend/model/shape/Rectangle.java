/*
 * Models a rectangle shape that offers its icon in four sizes, large to tiny, in any process type.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A rectangle drawn on a diagram.
 */
public class Rectangle extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.SHAPE_RECTANGLE_LARGE, Icons.SHAPE_RECTANGLE_NORMAL, Icons.SHAPE_RECTANGLE_SMALL, Icons.SHAPE_RECTANGLE_TINY };
	}

	/**
	 * values() takes in every ProcessType, so no diagram refuses a rectangle.
	 */
	@Override
	public ProcessType[] getProcessTypes() {
		return ProcessType.values();
	}
}
