/*
 * Execute computes one factor, the new size over the old. It walks the process's components
 * depth-first, rescaling each one and recording its old values in identity maps, and then stores
 * the new size. Undo puts every recorded bounds and point list back and restores the old size.
 */
package de.lanritro.x4frontend.command;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * Sets a process's icon size and scales its components' bounds (and the points of its drawn lines) by the same
 * factor, so that the diagram keeps its look.
 */
public class SetIconSizeCommand extends Command {

	private final WorkflowProcessModel process;
	private final int iconSize;
	private int oldIconSize;
	private final Map<ComponentModel, Rectangle> oldBounds = new IdentityHashMap<>();
	private final Map<PointListShape, List<Point>> oldPoints = new IdentityHashMap<>();

	public SetIconSizeCommand(WorkflowProcessModel process, int iconSize) {
		this.process = process;
		this.iconSize = iconSize;
	}

	@Override
	public void execute() {
		oldIconSize = process.getIconSize();
		oldBounds.clear();
		oldPoints.clear();
		// Example: going from 32 to 48 gives 1.5, so a component at (100, 40) sized 64 by 32
		// becomes (150, 60) sized 96 by 48.
		double factor = (double) iconSize / oldIconSize;
		scale(process, factor);
		process.setIconSize(iconSize);
	}

	private void scale(ContainerModel container, double factor) {
		for (ComponentModel child : container.getChildren()) {
			Rectangle bounds = child.getBounds();
			oldBounds.put(child, bounds);
			// A negative width or height is kept as it is, while the position is always scaled.
			child.setBounds(new Rectangle(scale(bounds.x, factor), scale(bounds.y, factor),
					bounds.width < 0 ? bounds.width : scale(bounds.width, factor), bounds.height < 0 ? bounds.height : scale(bounds.height, factor)));
			if (child instanceof PointListShape) {
				PointListShape shape = (PointListShape) child;
				List<Point> points = new ArrayList<>();
				for (Point point : shape.getPoints()) {
					points.add(new Point(scale(point.x, factor), scale(point.y, factor)));
				}
				// The old list is kept as the shape returns it, and the scaled points go in a
				// fresh list.
				oldPoints.put(shape, shape.getPoints());
				shape.setPoints(points);
			}
			if (child instanceof ContainerModel) {
				scale((ContainerModel) child, factor);
			}
		}
	}

	private static int scale(int value, double factor) {
		// Rounds half up: 25 at factor 1.5 gives 37.5, which becomes 38.
		return (int) Math.round(value * factor);
	}

	@Override
	public void undo() {
		oldBounds.forEach(ComponentModel::setBounds);
		oldPoints.forEach(PointListShape::setPoints);
		process.setIconSize(oldIconSize);
	}
}
