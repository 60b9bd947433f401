/*
 * Models a line shape whose kind decides both how it is drawn and which icons it shows, and whose
 * points are kept as a list. Changing the kind or the points fires a property change carrying the
 * old and new value, so views can redraw.
 */
package de.lanritro.x4frontend.model.shape;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A line drawn through points on a diagram: a polyline, a closed polygon or a single line (two points). The
 * points are relative to the top left corner of the shape's bounds, so moving the shape moves them.
 */
public class PointListShape extends ComponentModel {

	public static final String PROP_KIND = "kind"; //$NON-NLS-1$
	public static final String PROP_POINTS = "points"; //$NON-NLS-1$

	/** The kinds of line. */
	public enum Kind {
		POLYLINE(Icons.SHAPE_POLYLINE_LARGE, Icons.SHAPE_POLYLINE_NORMAL, Icons.SHAPE_POLYLINE_SMALL, Icons.SHAPE_POLYLINE_TINY),
		POLYGON(Icons.SHAPE_POLYGON_LARGE, Icons.SHAPE_POLYGON_NORMAL, Icons.SHAPE_POLYGON_SMALL, Icons.SHAPE_POLYGON_TINY),
		LINE(Icons.SHAPE_LINE_LARGE, Icons.SHAPE_LINE_NORMAL, Icons.SHAPE_LINE_SMALL, Icons.SHAPE_LINE_TINY);

		/**
		 * Each kind's four icons in the order large, normal, small, tiny; getIcons returns this
		 * array itself.
		 */
		private final Icons[] icons;

		Kind(Icons... icons) {
			this.icons = icons;
		}
	}

	private Kind kind;
	private List<Point> points = new ArrayList<>();

	public PointListShape() {
		// A shape made without a kind is a polyline.
		this(Kind.POLYLINE);
	}

	public PointListShape(Kind kind) {
		this.kind = kind;
	}

	public Kind getKind() {
		return kind;
	}

	public void setKind(Kind kind) {
		Kind old = this.kind;
		this.kind = kind;
		firePropertyChange(PROP_KIND, old, kind);
	}

	/**
	 * @return the points, relative to the top left corner of the bounds
	 */
	public List<Point> getPoints() {
		// This is the live list: changing it directly fires no PROP_POINTS event, and only
		// setPoints does.
		return points;
	}

	public void setPoints(List<Point> points) {
		List<Point> old = this.points;
		// Copies the given list, so later changes to the caller's list don't reach the shape, and
		// the event's old and new values are different list objects.
		this.points = new ArrayList<>(points);
		firePropertyChange(PROP_POINTS, old, this.points);
	}

	@Override
	public Icons[] getIcons() {
		return kind.icons;
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return ProcessType.values();
	}
}
