package de.lanritro.designer.esb.xsl.event;

import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.xml.Node;

/**
 * Listener, der über die Änderungen im Modell informiert wird.
 * 
 */
public interface ModelChangeListener {	
	/**
	 * Receives the parent node whose subtree changed.
	 */
	void structureChanged(Node source);
	void attributeChanged(EvaluableNode source);
}
