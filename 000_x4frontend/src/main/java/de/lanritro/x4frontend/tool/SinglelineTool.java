package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * Draws a single line between the two points clicked.
 */
public class SinglelineTool extends PointListShapeTool {

	public SinglelineTool() {
		super(PointListShape.Kind.LINE, 2);
	}
}
