/*
 * Queues structure and attribute notifications instead of delivering them; fireAll later sends one
 * combined event to the listeners through the NotificationSupport superclass and then empties both
 * queues.
 */
package de.lanritro.designer.esb.xsl.event;

import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.LinkedList;
import java.util.List;

public class NotificationBuffer extends NotificationSupport {
	
	private final List<Node> structureChanged = new LinkedList<Node>();
	private final List<EvaluableNode> xpathChanged = new LinkedList<EvaluableNode>();
	
	@Override
	public void fireStructureChanged(Node parent) {
		structureChanged.add(parent);
	}
	
	@Override
	public void fireAttributeChanged(EvaluableNode node) {
		xpathChanged.add(node);
	}
	
	public void fireAll() {
		// A lone attribute change with no structure changes is forwarded as it is; any other mix
		// becomes one structure change at the common ancestor of all queued nodes that still have
		// an owner document.
		if(structureChanged.size() != 0 || xpathChanged.size() != 1) {
			List<Node> nodes = new LinkedList<Node>();
			for(Node node : structureChanged) {
				if(node.getOwnerDocument() != null) {
					nodes.add(node);
				}
			}
			for(EvaluableNode node : xpathChanged) {
				if(((Node) node).getOwnerDocument() != null) {
					nodes.add((Node) node);
				}
			}
			
			super.fireStructureChanged(ViewAs.commonAncestor(nodes.toArray(new Node[0])));
		}
		else {
			super.fireAttributeChanged(xpathChanged.get(0));
		}
		
		structureChanged.clear();
		xpathChanged.clear();
	}
}
