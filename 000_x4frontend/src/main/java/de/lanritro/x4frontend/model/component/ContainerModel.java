/*
 * Holds an ordered list of child components; each add or remove updates the child's parent and
 * fires PROP_CHILDREN.
 */
package de.lanritro.x4frontend.model.component;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that holds components: a process, a pool, a group.
 */
public abstract class ContainerModel extends ComponentModel {

	public static final String PROP_CHILDREN = "children"; //$NON-NLS-1$

	private final List<ComponentModel> children = new ArrayList<>();

	public List<ComponentModel> getChildren() {
		return children;
	}

	public void addChild(ComponentModel child) {
		// Appends at the end, so the parser keeps the file's order of components.
		addChild(children.size(), child);
	}

	public void addChild(int index, ComponentModel child) {
		// ArrayList rejects an index beyond the current size, and then neither the parent nor the
		// event is set.
		children.add(index, child);
		child.setParent(this);
		// The event carries the new child as its new value, and the removed child as its old value
		// in removeChild.
		firePropertyChange(PROP_CHILDREN, null, child);
	}

	public void removeChild(ComponentModel child) {
		// A child not in the list is left alone and fires no event.
		if (children.remove(child)) {
			child.setParent(null);
			firePropertyChange(PROP_CHILDREN, child, null);
		}
	}
}
