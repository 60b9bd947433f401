package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * Draws a polyline: an open line through the points clicked.
 */
public class PolylineTool extends PointListShapeTool {

	public PolylineTool() {
		super(PointListShape.Kind.POLYLINE, 2);
	}
}
