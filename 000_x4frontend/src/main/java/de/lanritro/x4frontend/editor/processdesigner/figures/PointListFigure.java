/*
 * Holds a polyline or polygon in coordinates relative to the figure's origin and draws it, two
 * pixels wide, shifted to the figure's current location.
 */
package de.lanritro.x4frontend.editor.processdesigner.figures;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * A line drawn through points relative to the figure's top left corner, closed for a polygon.
 */
public class PointListFigure extends Figure {

	private final PointList points = new PointList();
	private boolean closed;

	public void setPoints(List<Point> relativePoints, boolean closedLine) {
		// Clears the old points first, so each call fully replaces the shape instead of extending
		// it.
		points.removeAllPoints();
		relativePoints.forEach(points::addPoint);
		closed = closedLine;
		repaint();
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// The preferred size is the points' extent plus two pixels each way, leaving room for the
		// two-pixel line.
		return points.getBounds().getSize().expand(2, 2);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Works on a copy, so the stored points stay relative and repeated paints do not shift
		// them again.
		PointList shown = points.getCopy();
		shown.translate(getBounds().getLocation());
		graphics.setForegroundColor(ColorConstants.black);
		graphics.setLineWidth(2);
		if (closed) {
			graphics.drawPolygon(shown);
		} else {
			graphics.drawPolyline(shown);
		}
	}
}
