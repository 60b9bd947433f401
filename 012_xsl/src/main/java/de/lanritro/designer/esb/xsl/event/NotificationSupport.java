// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.event;

import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its model change listeners of changes of the model.
 */
public class NotificationSupport {

	/** A listener may add or remove listeners while it is told. */
	protected final List<ModelChangeListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Duplicates are not checked. A listener added twice is told of each change twice, and one
	 * remove takes away only one of its entries.
	 */
	public void addModelChangeListener(ModelChangeListener listener) {
		listeners.add(listener);
	}

	public void removeModelChangeListener(ModelChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that the children below the node changed.
	 */
	public void fireStructureChanged(Node parent) {
		// The loop walks a snapshot of the list, so a listener added during a notification hears
		// only later ones. An exception thrown by a listener ends the loop before the remaining
		// listeners are told.
		for (ModelChangeListener listener : listeners) {
			listener.structureChanged(parent);
		}
	}

	/**
	 * Tells the listeners that an XPath attribute of the node changed.
	 */
	public void fireAttributeChanged(EvaluableNode node) {
		for (ModelChangeListener listener : listeners) {
			listener.attributeChanged(node);
		}
	}
}
