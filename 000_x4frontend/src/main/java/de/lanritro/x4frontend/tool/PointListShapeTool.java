/*
 * Collects clicked points in viewer coordinates and shows a dashed polyline from them to the mouse
 * as feedback. On finishing, it turns them into a PointListShape added to the viewer's top
 * container through a CreateComponentCommand. The subclass fixes the kind of shape and the minimum
 * number of distinct points; when fewer remain after near-duplicates are dropped, nothing is
 * created. reset empties the points and removes the feedback. It runs on Escape, on any button
 * other than the left one, on deactivation and after every finish, so no state outlives one
 * drawing.
 */
package de.lanritro.x4frontend.tool;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

import de.lanritro.x4frontend.command.CreateComponentCommand;
import de.lanritro.x4frontend.model.ComponentModelRegistry;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * Draws a line through points on the diagram: each click sets a point, a double click (or, for a single line, the
 * second point) ends it; Escape drops it. The line becomes a {@link PointListShape} of the process.
 */
public abstract class PointListShapeTool extends AbstractTool {

	/** The room around the points, so that the line is not cut off at the shape's bounds. */
	private static final int MARGIN = 2;

	private final PointListShape.Kind kind;
	/**
	 * Minimum number of points left after near-duplicates are dropped; below it finish creates
	 * nothing.
	 */
	private final int minimumPoints;
	/** The points set so far, in the viewer's coordinates. */
	private final List<Point> points = new ArrayList<>();
	/**
	 * Created on the first point and set back to null by reset.
	 */
	private Polyline feedback;

	protected PointListShapeTool(PointListShape.Kind kind, int minimumPoints) {
		this.kind = kind;
		this.minimumPoints = minimumPoints;
		setDefaultCursor(SharedCursors.CROSS);
	}

	@Override
	protected String getCommandName() {
		return REQ_CREATE;
	}

	@Override
	protected boolean handleButtonDown(int button) {
		// Any button other than the left one drops the drawing in progress.
		if (button != 1) {
			reset();
			return true;
		}
		points.add(getLocation().getCopy());
		// A single line ends on its second click, without a double click.
		if (kind == PointListShape.Kind.LINE && points.size() == 2) {
			finish();
		} else {
			showFeedback();
		}
		return true;
	}

	@Override
	protected boolean handleDoubleClick(int button) {
		// A double click ends the drawing; a polyline needs two points and a polygon three,
		// counted after near-duplicates are dropped.
		if (button == 1) {
			finish();
		}
		return true;
	}

	@Override
	protected boolean handleMove() {
		// Before the first click there is no point to draw feedback from.
		if (!points.isEmpty()) {
			showFeedback();
		}
		return true;
	}

	@Override
	protected boolean handleKeyDown(KeyEvent event) {
		if (event.character == SWT.ESC) {
			reset();
			return true;
		}
		return super.handleKeyDown(event);
	}

	@Override
	public void deactivate() {
		reset();
		super.deactivate();
	}

	private void finish() {
		List<Point> distinct = new ArrayList<>();
		for (Point point : points) {
			// A point within 2 pixels of the last kept one is dropped: (10,10), (11,11), (40,10)
			// keeps (10,10) and (40,10), since the first two lie about 1.4 apart.
			if (distinct.isEmpty() || distinct.get(distinct.size() - 1).getDistance(point) > 2) {
				distinct.add(point);
			}
		}
		if (distinct.size() >= minimumPoints) {
			create(distinct);
		}
		// Reset runs whether or not a shape was created, and handleFinished is called after it.
		reset();
		handleFinished();
	}

	/**
	 * Adds the shape to the process, with its points relative to its bounds.
	 */
	private void create(List<Point> viewerPoints) {
		// The shape always goes into the viewer's contents edit part, whose model must be a
		// ContainerModel, whatever container lies under the points.
		GraphicalEditPart contents = (GraphicalEditPart) getCurrentViewer().getContents();
		IFigure layer = contents.getContentPane();
		PointList diagramPoints = new PointList();
		for (Point point : viewerPoints) {
			Point diagramPoint = point.getCopy();
			// Converts from viewer coordinates into those of the content pane, taking out
			// scrolling and zoom.
			layer.translateToRelative(diagramPoint);
			diagramPoints.addPoint(diagramPoint);
		}
		// Points (10,20) and (50,40) give a bounds origin of (8,18) after the 2-pixel margin, so
		// the shape's points become (2,2) and (42,22).
		Rectangle bounds = diagramPoints.getBounds().getCopy().expand(MARGIN, MARGIN);
		List<Point> shapePoints = new ArrayList<>();
		for (int i = 0; i < diagramPoints.size(); i++) {
			// Shape points are relative to the top-left corner of the bounds.
			shapePoints.add(diagramPoints.getPoint(i).translate(-bounds.x, -bounds.y));
		}
		PointListShape shape = ComponentModelRegistry.create(PointListShape.class);
		shape.setKind(kind);
		shape.setPoints(shapePoints);
		// Running it through executeCommand puts the creation on the viewer's command stack, so it
		// can be undone.
		executeCommand(new CreateComponentCommand((ContainerModel) contents.getModel(), shape, bounds));
	}

	private void showFeedback() {
		if (feedback == null) {
			feedback = new Polyline();
			feedback.setLineStyle(SWT.LINE_DASH);
			addFeedback(feedback);
		}
		PointList feedbackPoints = new PointList();
		// The current mouse location is added as a last, moving point, so the line follows the
		// cursor.
		List<Point> shown = new ArrayList<>(points);
		shown.add(getLocation());
		for (Point point : shown) {
			Point relative = point.getCopy();
			// Each point is converted into the feedback figure's own coordinates, which may differ
			// from the viewer's.
			feedback.translateToRelative(relative);
			feedbackPoints.addPoint(relative);
		}
		feedback.setPoints(feedbackPoints);
	}

	private void reset() {
		points.clear();
		if (feedback != null) {
			removeFeedback(feedback);
			feedback = null;
		}
	}
}
