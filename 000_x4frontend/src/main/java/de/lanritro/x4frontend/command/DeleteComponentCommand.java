/*
 * Deletes a component as one undoable step. Execute records the parent and the child's index,
 * gathers every connection that touches the component or anything nested in it, detaches them all,
 * and then removes the component. Undo puts the component back at the same index and rejoins the
 * recorded connections.
 */
package de.lanritro.x4frontend.command;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ContainerModel;

/**
 * Removes a component from its parent with the connections of it and of the components it holds.
 */
public class DeleteComponentCommand extends Command {

	private final ComponentModel component;
	private ContainerModel parent;
	private int index;
	/**
	 * Filled anew on each execute, in the order found, so undo rejoins exactly the connections
	 * that this run detached.
	 */
	private final List<ConnectionModel> connections = new ArrayList<>();

	public DeleteComponentCommand(ComponentModel component) {
		this.component = component;
	}

	@Override
	public boolean canExecute() {
		return component.getParent() != null;
	}

	@Override
	public void execute() {
		parent = component.getParent();
		index = parent.getChildren().indexOf(component);
		// A set, because a connection between two nested components is met at both of its ends and
		// must be detached only once.
		Set<ConnectionModel> found = new LinkedHashSet<>();
		collectConnections(component, found);
		connections.clear();
		connections.addAll(found);
		connections.forEach(ConnectionModel::disconnect);
		parent.removeChild(component);
	}

	private static void collectConnections(ComponentModel component, Set<ConnectionModel> found) {
		found.addAll(component.getSourceConnections());
		found.addAll(component.getTargetConnections());
		if (component instanceof ContainerModel) {
			((ContainerModel) component).getChildren().forEach(child -> collectConnections(child, found));
		}
	}

	@Override
	public void undo() {
		parent.addChild(index, component);
		connections.forEach(ConnectionModel::reconnect);
	}
}
