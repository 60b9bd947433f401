/*
 * Answers a delete request on a connection with a command that removes it.
 */
package de.lanritro.x4frontend.editor.processdesigner.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

import de.lanritro.x4frontend.command.DeleteConnectionCommand;
import de.lanritro.x4frontend.model.component.ConnectionModel;

/**
 * Deletes a connection.
 */
public class ConnectionDeleteEditPolicy extends ConnectionEditPolicy {

	@Override
	protected Command getDeleteCommand(GroupRequest request) {
		// The host's model must be a ConnectionModel; the request itself is not used.
		return new DeleteConnectionCommand((ConnectionModel) getHost().getModel());
	}
}
