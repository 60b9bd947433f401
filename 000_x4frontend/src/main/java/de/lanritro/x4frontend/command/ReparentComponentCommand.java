/*
 * Takes a component out of its current container and adds it to another at new bounds. The old
 * parent, bounds and index are kept, so that undo puts it back in the same place among its
 * siblings.
 */
package de.lanritro.x4frontend.command;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ContainerModel;

/**
 * Moves a component into another container (into a pool or group, or out of it); its connections stay.
 */
public class ReparentComponentCommand extends Command {

	private final ComponentModel child;
	private final ContainerModel parent;
	private final Rectangle bounds;
	private ContainerModel oldParent;
	private Rectangle oldBounds;
	private int oldIndex;

	public ReparentComponentCommand(ComponentModel child, ContainerModel parent, Rectangle bounds) {
		this.child = child;
		this.parent = parent;
		this.bounds = bounds;
	}

	/**
	 * A container can't be moved into itself or one of its children.
	 */
	@Override
	public boolean canExecute() {
		// Walks up from the target container through its parents; if the moved component is on
		// that chain, the move would nest it inside itself. Example: moving pool P into a group G
		// that lies inside P finds P above G and refuses.
		for (ContainerModel container = parent; container != null; container = container.getParent()) {
			if (container == child) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void execute() {
		oldParent = child.getParent();
		oldBounds = child.getBounds();
		oldIndex = oldParent.getChildren().indexOf(child);
		oldParent.removeChild(child);
		child.setBounds(bounds);
		parent.addChild(child);
	}

	@Override
	public void undo() {
		parent.removeChild(child);
		child.setBounds(oldBounds);
		oldParent.addChild(oldIndex, child);
	}
}
