/*
 * Replaces a node with another as one undoable step: the new node is inserted before the target,
 * an element target hands its non-internal attributes, namespaces and children over to the new
 * node, and then the target is deleted. The three sub-operations run in the order they are added,
 * so the contents are moved before the target is removed.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.ArrayList;

public class ReplaceNode extends CompositeOperation {
	public ReplaceNode(Node target, Node node) {
		// The public form is a top-level operation that selects the new node after it runs.
		this(target, node, getNotificationBuffer(target), true, node);
	}

	ReplaceNode(Node target, Node node, NotificationBuffer notification) {
		// Nested form for use inside another composite: it shares the caller's buffer, is not
		// top-level and sets no selection.
		this(target, node, notification, false);
	}

	private ReplaceNode(Node target, Node node,
			NotificationBuffer notification, boolean isTopLevelOperation,
			Node... newSelection) {
		super(CommonMessages.ReplaceNode_ReplaceNode,
				notification, isTopLevelOperation, newSelection);

		addOperation(new InsertNode(target, node, Location.BEFORE,
				notification));
		if (target instanceof Element) {
			Element e = (Element) target;
			addOperation(new MoveNodes(node, kidsOf(e), Location.ON,
					notification));
		}
		addOperation(new DeleteNode(target, notification));
	}

	private Node[] kidsOf(Element e) {
		ArrayList<Node> children = new ArrayList<Node>();
		for (Attribute attr : e.getAttributes()) {
			if (!attr.isInternal())
				children.add(attr);
		}
		children.addAll(e.getNamespaces());
		children.addAll(e.getChildren());
		// Non-internal attributes come first, then namespaces, then children, and they are moved
		// in that order.
		return children.toArray(new Node[0]);
	}
}
