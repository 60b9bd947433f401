package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * Draws a polygon: a closed line through the points clicked.
 */
public class PolygonTool extends PointListShapeTool {

	public PolygonTool() {
		super(PointListShape.Kind.POLYGON, 3);
	}
}
