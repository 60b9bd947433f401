/*
 * Answers a delete request on a component with a command that removes it; the request's contents
 * are not used.
 */
package de.lanritro.x4frontend.editor.processdesigner.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

import de.lanritro.x4frontend.command.DeleteComponentCommand;
import de.lanritro.x4frontend.model.component.ComponentModel;

/**
 * Deletes a component with its connections.
 */
public class ComponentDeleteEditPolicy extends ComponentEditPolicy {

	@Override
	protected Command createDeleteCommand(GroupRequest request) {
		// The host's model must be a ComponentModel, or the cast fails.
		return new DeleteComponentCommand((ComponentModel) getHost().getModel());
	}
}
