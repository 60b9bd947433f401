/*
 * Wraps several nodes in one new parent as an undoable composite. The wrapper takes the place of
 * the first node that is neither an attribute nor a namespace. If all the nodes are attributes or
 * namespaces, the wrapper goes onto the parent of the first node instead. All the given nodes are
 * then moved onto it.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;

public class WrapNodes extends CompositeOperation {

	public WrapNodes(Node[] nodes, Node parent) {
		// The array must be non-empty, because nodes[0] supplies the notification buffer. The
		// wrapper becomes the selection.
		this(nodes, parent, getNotificationBuffer(nodes[0]), true, parent);
	}

	private WrapNodes(Node[] nodes, Node parent,
			NotificationBuffer notification, boolean isTopLevelOperation,
			Node... newSelection) {
		super(CommonMessages.WrapNode_WrapNode,
				notification, isTopLevelOperation, newSelection);
		
		Node target = null;
		// For nodes [attr, elemA, elemB], the target is elemA. The wrapper is inserted before
		// elemA, and then all three nodes are moved into it.
		for (Node node : nodes) {
			if (!(node instanceof Attribute) && !(node instanceof Namespace)) {
				target = node;
				break;
			}
		}
		
		if(target != null){
			addOperation(new InsertNode(target, parent, Location.BEFORE, notification));
		}
		else{
			addOperation(new InsertNode(nodes[0].getParent(), parent, Location.ON, notification));
		}
		
		addOperation(new MoveNodes(parent, nodes, Location.ON, notification));
	}

}
