/*
 * Replaces a component's bounds as an undoable step, and undo restores whatever they were just
 * before.
 */
package de.lanritro.x4frontend.command;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ComponentModel;

/**
 * Moves or resizes a component within its parent.
 */
public class SetBoundsCommand extends Command {

	private final ComponentModel component;
	private final Rectangle bounds;
	private Rectangle oldBounds;

	public SetBoundsCommand(ComponentModel component, Rectangle bounds) {
		this.component = component;
		this.bounds = bounds;
	}

	@Override
	public void execute() {
		// Read at execute rather than in the constructor, so that a redo after other edits records
		// the bounds current at that time.
		oldBounds = component.getBounds();
		component.setBounds(bounds);
	}

	@Override
	public void undo() {
		component.setBounds(oldBounds);
	}
}
