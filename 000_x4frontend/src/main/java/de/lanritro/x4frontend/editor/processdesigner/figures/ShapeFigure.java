/*
 * Draws a shape's outline around a centred label and decides which points count as hits on it.
 * Rectangles and ellipses are hit only near their outline or on their text, so figures they
 * enclose stay selectable. Text, annotation and block-arrow shapes are hit anywhere inside their
 * bounds.
 */
package de.lanritro.x4frontend.editor.processdesigner.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A shape drawn on a diagram, with its name as its text.
 */
public class ShapeFigure extends Figure {

	/** The outlines. */
	public enum Outline {
		RECTANGLE, ELLIPSE, TEXT, ANNOTATION, BLOCK_ARROW
	}

	/** How far inside a frame or ellipse its outline can be hit. */
	private static final int OUTLINE_WIDTH = 5;

	private final Outline outline;
	private final Label text = new Label();

	public ShapeFigure(Outline outline) {
		this.outline = outline;
		// StackLayout stretches the label over the whole figure, so the text sits centred inside
		// the outline.
		setLayoutManager(new StackLayout());
		add(text);
	}

	public void setName(String name) {
		text.setText(name);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Text and annotations start from 100 by 30 and other shapes from 100 by 60, widened to
		// fit the text plus 10 and 6 pixels. For example, text of 150 by 15 gives 160 by 60.
		Dimension size = outline == Outline.TEXT || outline == Outline.ANNOTATION ? new Dimension(100, 30) : new Dimension(100, 60);
		return size.union(text.getPreferredSize().getExpanded(10, 6));
	}

	/**
	 * A frame or ellipse is hit on its outline or text, so that what it surrounds can be picked.
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		// Points outside the bounds are never hits, and points on the text inside the bounds
		// always are.
		if (!super.containsPoint(x, y) || text.getTextBounds().contains(x, y)) {
			return super.containsPoint(x, y);
		}
		// Example: bounds of 100 by 60 at the origin give an inner area from 5,5 sized 90 by 50,
		// so the point 2,30 hits a rectangle and 50,30 does not.
		Rectangle inside = getBounds().getCopy().shrink(OUTLINE_WIDTH, OUTLINE_WIDTH);
		if (outline == Outline.RECTANGLE) {
			return !inside.contains(x, y);
		}
		if (outline == Outline.ELLIPSE) {
			// Normalises the point against the inner ellipse, whose radii are 45 and 25 in that
			// example. A sum of squares of at least 1 lies on or outside it: 96,30 gives 46/45
			// squared, above 1, so it hits, while the centre gives 0.
			double dx = (x - inside.getCenter().x) / (inside.width / 2.0);
			double dy = (y - inside.getCenter().y) / (inside.height / 2.0);
			return dx * dx + dy * dy >= 1;
		}
		return true;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		// One pixel less, so the outline's right and bottom edges fall inside the bounds.
		Rectangle r = getBounds().getCopy().resize(-1, -1);
		graphics.setForegroundColor(ColorConstants.darkGray);
		switch (outline) {
		case RECTANGLE:
			graphics.drawRectangle(r);
			break;
		case ELLIPSE:
			graphics.drawOval(r);
			break;
		case ANNOTATION:
			// An annotation shows as an open bracket along its left side, eight pixels deep.
			graphics.drawLine(r.x, r.y, r.x + 8, r.y);
			graphics.drawLine(r.x, r.y, r.x, r.bottom());
			graphics.drawLine(r.x, r.bottom(), r.x + 8, r.bottom());
			break;
		case BLOCK_ARROW:
			PointList arrow = new PointList();
			// The head is a third of the width, capped at the height, and the shaft spans the
			// middle half of the height. Example: width 99 and height 59 give a head of 33 and a
			// shaft from 14 below the top to 14 above the bottom.
			int head = Math.min(r.width / 3, r.height);
			arrow.addPoint(r.x, r.y + r.height / 4);
			arrow.addPoint(r.right() - head, r.y + r.height / 4);
			arrow.addPoint(r.right() - head, r.y);
			arrow.addPoint(r.right(), r.y + r.height / 2);
			arrow.addPoint(r.right() - head, r.bottom());
			arrow.addPoint(r.right() - head, r.bottom() - r.height / 4);
			arrow.addPoint(r.x, r.bottom() - r.height / 4);
			graphics.drawPolygon(arrow);
			break;
		// A text shape draws no outline, only its label.
		default:
			break;
		}
	}
}
