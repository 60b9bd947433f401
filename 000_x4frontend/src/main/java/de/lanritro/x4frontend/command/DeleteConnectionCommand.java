/*
 * Detaches one connection as an undoable step. It first checks whether the connection is still
 * attached, so that undo rejoins it only when this command was the one to detach it.
 */
package de.lanritro.x4frontend.command;

import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ConnectionModel;

/**
 * Removes a connection from its ends.
 */
public class DeleteConnectionCommand extends Command {

	private final ConnectionModel connection;
	/** Whether the connection was joined when deleted: a deleted component may have taken it along already. */
	private boolean joined;

	public DeleteConnectionCommand(ConnectionModel connection) {
		this.connection = connection;
	}

	@Override
	public void execute() {
		// Attachment is judged by the source end's list of outgoing connections.
		joined = connection.getSource().getSourceConnections().contains(connection);
		if (joined) {
			connection.disconnect();
		}
	}

	@Override
	public void undo() {
		if (joined) {
			connection.reconnect();
		}
	}
}
