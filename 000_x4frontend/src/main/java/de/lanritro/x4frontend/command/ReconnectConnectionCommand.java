/*
 * Puts a connection on a new pair of ends. Both old ends are read at execute time, so that undo
 * restores them with one connect call.
 */
package de.lanritro.x4frontend.command;

import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;

/**
 * Moves one end of a connection to another component.
 */
public class ReconnectConnectionCommand extends Command {

	private final ConnectionModel connection;
	private final ComponentModel source;
	private final ComponentModel target;
	private ComponentModel oldSource;
	private ComponentModel oldTarget;

	public ReconnectConnectionCommand(ConnectionModel connection, ComponentModel source, ComponentModel target) {
		this.connection = connection;
		this.source = source;
		this.target = target;
	}

	@Override
	public boolean canExecute() {
		// Refuses only a loop from a component to itself. Both ends are passed in, so the
		// unchanged end must be supplied too.
		return source != target;
	}

	@Override
	public void execute() {
		oldSource = connection.getSource();
		oldTarget = connection.getTarget();
		connection.connect(source, target);
	}

	@Override
	public void undo() {
		connection.connect(oldSource, oldTarget);
	}
}
