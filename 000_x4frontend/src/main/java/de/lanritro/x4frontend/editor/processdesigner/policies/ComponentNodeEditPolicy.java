/*
 * Handles the connection tool and the dragging of connection ends on a component. A new connection
 * is built in two steps on the same command: the component clicked first becomes the source, and
 * the component clicked second adds the target. A moved end becomes a reconnect that replaces only
 * that end and keeps the other one.
 */
package de.lanritro.x4frontend.editor.processdesigner.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

import de.lanritro.x4frontend.command.CreateConnectionCommand;
import de.lanritro.x4frontend.command.ReconnectConnectionCommand;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;

/**
 * Lets a component be the end of a new connection, or the new end of one that is moved.
 */
public class ComponentNodeEditPolicy extends GraphicalNodeEditPolicy {

	private ComponentModel getComponent() {
		return (ComponentModel) getHost().getModel();
	}

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		// The host, where the drag starts, becomes the source. The command is stored in the
		// request so the completing component can find it.
		CreateConnectionCommand command = new CreateConnectionCommand((ConnectionModel) request.getNewObject(), getComponent());
		request.setStartCommand(command);
		return command;
	}

	@Override
	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		// The same command object comes back here from the request, so both ends end up in one
		// command.
		CreateConnectionCommand command = (CreateConnectionCommand) request.getStartCommand();
		// Setting the target can leave the source equal to the target when the drag ends on the
		// start component.
		command.setTarget(getComponent());
		return command;
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		ConnectionModel connection = (ConnectionModel) request.getConnectionEditPart().getModel();
		// Only the source moves to the host; the target is kept as it is.
		return new ReconnectConnectionCommand(connection, getComponent(), connection.getTarget());
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		ConnectionModel connection = (ConnectionModel) request.getConnectionEditPart().getModel();
		// Only the target moves to the host; the source is kept.
		return new ReconnectConnectionCommand(connection, connection.getSource(), getComponent());
	}
}
