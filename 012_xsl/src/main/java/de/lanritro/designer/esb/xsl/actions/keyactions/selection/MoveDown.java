/*
 * Moves the selected nodes one visible step down in the tree. run finds the next visible node
 * after the last selected node, skipping that node's own descendants, and inspects the node after
 * it. For ordinary nodes it places the branch roots before or after those nodes with MoveNodes.
 * Attributes and namespaces either move past a sibling of the same class or go to the next Element
 * with MoveAttrAndNsDown. isNextSameInstance decides whether an attribute or namespace can simply
 * swap with its following sibling.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.SelectionAction;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.MoveAttrAndNsDown;
import de.lanritro.designer.esb.xsl.operations.MoveNodes;
import de.lanritro.x4frontend.FrontEnd;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Move down the selected nodes.
 * 
 */
public class MoveDown extends SelectionAction implements IEditorActionDelegate
{
	@Override
	public void run()
	{
		// Empty or all-virtual selections end the action silently before any node is inspected.
		if (getSelection().isEmpty() || isOnlyVirtualsNodes())
		{
			return;
		}

		final Object[] tmp = getSelection().toArray();
		Node firstSelection = (Node) tmp[0];

		if (firstSelection instanceof Stylesheet)
		{
			// can't move stylesheet
			return;
		}

		// Unlike the stylesheet case, a selection rejected by isSelectionToMove shows an error
		// dialog.
		if (!isSelectionToMove())
		{
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
					CommonMessages.MoveDown_MoveDown,
					CommonMessages.MoveUp_InvalidSelectionForThisAction);
			return;
		}

		final Object[] temp = getSelection().toArray();
		// Nested selections collapse to their topmost selected nodes, and those roots are what
		// every later operation moves.
		List<Node> nodes = ViewAs.independantBranchRoots(Arrays.copyOf(temp, temp.length, Node[].class));

		// The last selected node decides where the block goes, because the block must move past
		// it.
		final Node newestNode = (Node) temp[temp.length - 1];
		Node toDown = getNextVisible(newestNode);

		// No next visible node means the last node is at the bottom; attributes and namespaces can
		// still pass a same-class sibling, and comments or processing instructions can leave the
		// stylesheet. Every other case stops here.
		if (toDown == null)
		{
			if (isAttributeOrNamespaceSelection())
			{
				if (isNextSameInstance(newestNode))
				{
					Executor.executeWithHistory(new MoveNodes(newestNode.nextSibling(), nodes.toArray(new Node[0]),
							Location.AFTER));
				}
			}

			if (isAllCommentOrPI())
			{
				/* only if the last node is not already a sibling of the stylesheet */
				if (getTargetViewer().getStylesheet().getParent().getChildren().indexOf(newestNode) == -1)
				{
					// The nodes are placed after the stylesheet element, which puts them at
					// document level behind it.
					Executor.executeWithHistory(new MoveNodes(getTargetViewer().getStylesheet(),
							nodes.toArray(new Node[0]), Location.AFTER));

				}
			}
			return;
		}

		// If the next visible node lies inside the last selected element, moving there would put a
		// node into its own subtree, so the loop walks forward until it leaves that subtree; if it
		// runs off the end, nothing moves.
		if (newestNode instanceof Element
				&& ((Element) newestNode).isAncestorOf(toDown))
		{
			// skip the descendants of the last selected node
			do
			{
				toDown = getNextVisible(toDown);
				if (toDown == null)
				{
					return;
				}
			}
			while (newestNode.isAncestorOf(toDown));
		}

		// Strategy to get next position
		final Node downDown = getNextVisible(toDown);
		// An attribute or namespace selection never uses the general placement below; each path in
		// this branch returns.
		if (isAllAttributesOrNamepasces())
		{
			// check first if position is same instance -> then move down
			if (isNextSameInstance(newestNode) && isAttributeOrNamespaceSelection())
			{
				// The roots are placed after the following same-class sibling, swapping them with
				// it.
				Executor.executeWithHistory(new MoveNodes(newestNode.nextSibling(), nodes.toArray(new Node[0]),
						Location.AFTER));
			}
			else
			// find next node to go down
			{
				// The loop walks visible nodes until the first Element, which receives the
				// attributes or namespaces; if none follows, nothing moves.
				while (true)
				{
					if (toDown instanceof Element)
					{
						// Check if internalAttributes of a element are selected
						Node attr = ViewAs.getFirstInternalAttr(toDown, nodes);

						// The target element already holds one of the selected nodes as an
						// internal attribute; a multi-node selection gets a message and stops,
						// while a single node retargets to a later element.
						if (attr != null)
						{

							if (nodes.size() != 1)
							{
								MessageDialog.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(),
										CommonMessages.MoveDown_MoveDown, MessageFormat.format(
												CommonMessages.Move_internal_Attribute_For_Element,
												attr.getName(),
												toDown.getName().getLocalPart()));
								break;
							}
							else
							{
								// Select next Element which isn't already
								// selected
								toDown = ViewAs.getNextElementForInternalAttr(toDown,
										newestNode);
							}
						}

						// Move down attribute or namespace
						Executor.executeWithHistory(new MoveAttrAndNsDown(toDown, nodes.toArray(new Node[0])));

						break;
					}
					// Non-Element nodes cannot hold attributes or namespaces, so they are stepped
					// over.
					toDown = getNextVisible(toDown);
					if (toDown == null)
					{
						break;
					}
				}

			}
			return;
		}

		if (downDown != null
				&& (toDown.equals(downDown.getParent())
				|| toDown.getParent().equals(downDown.getParent())))
		{
			Executor.executeWithHistory(new MoveNodes(downDown, nodes.toArray(new Node[0]),
					Location.BEFORE));
		}
		else
		{
			Executor.executeWithHistory(new MoveNodes(toDown, nodes.toArray(new Node[0]),
					Location.AFTER));
		}
	}

	/**
	 * Tells whether node has a next sibling of exactly the same runtime class, so a move past it
	 * keeps a run of attributes or namespaces together.
	 */
	private boolean isNextSameInstance(Node node)
	{
		if (node == null)
		{
			return false;
		}
		Node nextSibiling = node.nextSibling();

		// A next sibling that is an internal attribute of node's parent does not count, so node is
		// never swapped with it; the cast requires the parent to be an Element.
		if ((nextSibiling != null)
				&& !(nextSibiling instanceof Attribute && ((Element) node.getParent())
						.isInternalAttribute((Attribute) nextSibiling)))
		{
			// getClass equality is strict, so an attribute followed by a node of any other class,
			// subclass included, yields false.
			return node.getClass() == nextSibiling.getClass();
		}
		else
		{
			return false;
		}
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// nothing
	}
}
