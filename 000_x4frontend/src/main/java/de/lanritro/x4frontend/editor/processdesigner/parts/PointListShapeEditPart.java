/*
 * Draws a point-list shape by handing the model's points to its figure on every refresh.
 */
package de.lanritro.x4frontend.editor.processdesigner.parts;

import org.eclipse.draw2d.IFigure;

import de.lanritro.x4frontend.editor.processdesigner.figures.PointListFigure;
import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * A line drawn on a diagram: a polyline, polygon or single line.
 */
public class PointListShapeEditPart extends ComponentEditPart {

	@Override
	protected IFigure createFigure() {
		return new PointListFigure();
	}

	@Override
	protected void refreshVisuals() {
		// Only the POLYGON kind is drawn closed; any other kind leaves the line open from the
		// first point to the last.
		PointListShape shape = (PointListShape) getModel();
		((PointListFigure) getFigure()).setPoints(shape.getPoints(), shape.getKind() == PointListShape.Kind.POLYGON);
		super.refreshVisuals();
	}
}
