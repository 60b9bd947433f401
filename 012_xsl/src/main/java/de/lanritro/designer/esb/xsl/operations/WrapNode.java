/*
 * Wraps a single node in a new parent node as one undoable composite. A virtual target is first
 * made real, the wrapper is then put in place, and finally the target is moved onto the wrapper.
 * The order matters, because the wrapper's position is worked out from the target's position
 * before the target is moved.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;

public class WrapNode extends CompositeOperation {
	public WrapNode(Node target, Node node) {
		this(target, node, getNotificationBuffer(target), true, node);
	}

	WrapNode(Node target, Node node, NotificationBuffer notification) {
		this(target, node, notification, false);
	}

	private WrapNode(Node target, Node node, NotificationBuffer notification,
			boolean isTopLevelOperation, Node... newSelection) {
		super(CommonMessages.WrapNode_WrapNode, notification, isTopLevelOperation,
				newSelection);

		// The target is realized before it is used as an anchor or moved.
		if (target.isVirtual()) {
			addOperation(new RealizeNode(target, notification));
		}

		// Attributes and namespaces are not placed as siblings, so the wrapper goes onto their
		// parent instead of before them.
		if (target instanceof Attribute || target instanceof Namespace) {
			addOperation(new InsertNode(target.getParent(), node, Location.ON,
					notification));
		} else {
			addOperation(new InsertNode(target, node, Location.BEFORE,
					notification));
		}

		addOperation(new MoveNode(node, target, Location.ON, notification));
	}
}
