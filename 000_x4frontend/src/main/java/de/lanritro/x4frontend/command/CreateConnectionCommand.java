/*
 * Builds a connection from a fixed source to a target that is filled in later through setTarget.
 * canExecute checks the pair before running, and undo detaches the connection from both ends.
 */
package de.lanritro.x4frontend.command;

import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;

/**
 * Joins two components by a new connection; the target is set when the user picks it.
 */
public class CreateConnectionCommand extends Command {

	private final ConnectionModel connection;
	private final ComponentModel source;
	private ComponentModel target;

	public CreateConnectionCommand(ConnectionModel connection, ComponentModel source) {
		this.connection = connection;
		this.source = source;
	}

	public void setTarget(ComponentModel target) {
		this.target = target;
	}

	/**
	 * A connection needs two different components and is not drawn twice between the same ends.
	 */
	@Override
	public boolean canExecute() {
		// Example: if the source already has an outgoing connection of the same type to this
		// target, a second one is refused, while one of another type to the same target is
		// allowed. A target not yet picked (null) also refuses.
		return target != null && target != source && source.getSourceConnections().stream()
				.noneMatch(existing -> existing.getTarget() == target && existing.getType() == connection.getType());
	}

	@Override
	public void execute() {
		connection.connect(source, target);
	}

	@Override
	public void undo() {
		connection.disconnect();
	}
}
