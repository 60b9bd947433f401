/*
 * The constructor copies the components at once, so later edits to the diagram do not change what
 * is on the clipboard. nextCopies copies that snapshot again for each paste. Copying first pairs
 * every original with its copy, children included, in an identity map. It then walks each
 * original's outgoing connections and rebuilds only those whose target was copied too.
 */
package de.lanritro.x4frontend.action.processdesigner;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import de.lanritro.x4frontend.model.ProcessXml;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

/**
 * Components on the clipboard: copies of the components copied, with the connections among them, and the process
 * they came from. Each paste takes new copies, placed a little further right and down.
 */
public class CopiedComponents {

	/** How far each paste is moved from the one before. */
	private static final int OFFSET = 20;

	private final WorkflowProcessModel source;
	private final List<ComponentModel> components;
	/**
	 * Number of pastes so far; the n-th paste is shifted by 20 times n on both axes, e.g. the
	 * second paste by 40, 40.
	 */
	private int pastes;

	public CopiedComponents(WorkflowProcessModel source, List<ComponentModel> components) {
		this.source = source;
		this.components = copy(components);
	}

	/**
	 * @return the process the components were copied from
	 */
	public WorkflowProcessModel getSource() {
		return source;
	}

	/**
	 * @return new copies of the components for one paste
	 */
	public List<ComponentModel> nextCopies() {
		pastes++;
		List<ComponentModel> copies = copy(components);
		// Only the copies in the list are moved; their children's bounds stay as copied.
		copies.forEach(copy -> copy.setBounds(copy.getBounds().getTranslated(OFFSET * pastes, OFFSET * pastes)));
		return copies;
	}

	/**
	 * @return copies of the components with their children, all with new ids, joined by copies of the connections
	 *         among them
	 */
	static List<ComponentModel> copy(List<ComponentModel> components) {
		// Identity rather than equals, so distinct components that compare equal each keep their
		// own copy.
		Map<ComponentModel, ComponentModel> copies = new IdentityHashMap<>();
		List<ComponentModel> result = new ArrayList<>();
		for (ComponentModel component : components) {
			ComponentModel copy = ProcessXml.copy(component);
			pair(component, copy, copies);
			result.add(copy);
		}
		copies.forEach((original, copy) -> {
			for (ConnectionModel connection : original.getSourceConnections()) {
				// A connection to a component outside the copied set gives null here and is
				// dropped, so no copy is wired back into the source diagram.
				ComponentModel target = copies.get(connection.getTarget());
				if (target != null) {
					ConnectionModel connectionCopy = new ConnectionModel(connection.getType());
					// The properties are set one by one on a fresh connection of the same type
					// before it joins the two copies.
					connection.getProperties().forEach(connectionCopy::setPropertyValue);
					connectionCopy.connect(copy, target);
				}
			}
		});
		return result;
	}

	private static void pair(ComponentModel original, ComponentModel copy, Map<ComponentModel, ComponentModel> copies) {
		copies.put(original, copy);
		if (original instanceof ContainerModel) {
			List<ComponentModel> children = ((ContainerModel) original).getChildren();
			for (int i = 0; i < children.size(); i++) {
				// Children are paired by index, so the copy must have its children in the same
				// number and order as the original.
				pair(children.get(i), ((ContainerModel) copy).getChildren().get(i), copies);
			}
		}
	}
}
