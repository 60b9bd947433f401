/*
 * Models an ellipse shape that offers its icon in four sizes, large to tiny, and can be used in
 * every process type.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * An ellipse drawn on a diagram.
 */
public class Ellipse extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.SHAPE_ELLIPSE_LARGE, Icons.SHAPE_ELLIPSE_NORMAL, Icons.SHAPE_ELLIPSE_SMALL, Icons.SHAPE_ELLIPSE_TINY };
	}

	/**
	 * values() yields every ProcessType, so any diagram accepts it.
	 */
	@Override
	public ProcessType[] getProcessTypes() {
		return ProcessType.values();
	}
}
