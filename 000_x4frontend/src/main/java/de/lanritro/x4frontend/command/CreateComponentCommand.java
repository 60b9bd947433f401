/*
 * Adds a given component to a container at given bounds as one undoable step: execute sets the
 * bounds and then adds the child, and undo removes the child again.
 */
package de.lanritro.x4frontend.command;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ContainerModel;

/**
 * Places a new component in a process or container at the given bounds.
 */
public class CreateComponentCommand extends Command {

	private final ContainerModel parent;
	private final ComponentModel child;
	private final Rectangle bounds;

	public CreateComponentCommand(ContainerModel parent, ComponentModel child, Rectangle bounds) {
		this.parent = parent;
		this.child = child;
		this.bounds = bounds;
	}

	@Override
	public void execute() {
		// Undo leaves these bounds on the child, so a redo sets them again before re-adding it.
		child.setBounds(bounds);
		parent.addChild(child);
	}

	@Override
	public void undo() {
		parent.removeChild(child);
	}
}
