/*
 * Composite edit that deletes a selection of nodes and picks what is selected afterwards. A
 * DeleteNode is queued only for independent branch roots, so a node whose selected ancestor is
 * already removed is not deleted a second time. The follow-up selection is computed from the first
 * node before anything is deleted.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;

import java.util.List;

public class DeleteNodes extends CompositeOperation
{
	public DeleteNodes(Node[] nodes)
	{
		// The nodes array must be non-empty; nodes[0] supplies the notification buffer and the
		// basis for the new selection.
		this(nodes, getNotificationBuffer(nodes[0]), true, getNewSelection(nodes));
	}
	
	private DeleteNodes(Node[] nodes, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection)
	{
		super(CommonMessages.DeleteNodes_DeleteSelectedNodes, notification, isTopLevelOperation, newSelection);
		for (Node node : ViewAs.independantBranchRoots(nodes))
		{
			assert !node.isVirtual();
			assert ! (node instanceof Stylesheet);
			addOperation(new DeleteNode(node, notification));
		}
	}
	
	private static Node getNewSelection(Node[] nodes)
	{	
		Node	selection;
		Node	nextSibling = nodes[0].nextSibling();
		Node	prevSibling = nodes[0].previousSibling();
		Node	parent = nodes[0].getParent();
		List<Node> roots = ViewAs.independantBranchRoots(nodes);
		
		// Prefers the next sibling, then the previous one, skipping virtual nodes and nodes inside
		// a deleted branch, and otherwise falls back to the parent.
		if (nextSibling != null && !nextSibling.isVirtual() && willBeDeleted(roots, nextSibling) == false)
		{
			selection = nextSibling;
		}
		else if (prevSibling != null && !prevSibling.isVirtual() && willBeDeleted(roots, prevSibling) == false)
		{
			selection = prevSibling;
		}
		else
		{
			selection = parent;
		}
		return selection;
	}

	private static boolean willBeDeleted(List<Node> roots, Node node)
	{
		for (Node n : roots)
		{
			if (n.isAncestorOf(node))
			{
				return true;
			}
		}
		return false;
	}
}
