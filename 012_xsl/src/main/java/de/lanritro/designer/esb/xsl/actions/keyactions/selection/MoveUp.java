/*
 * Moves the selected tree nodes one visible step up by sending a MoveNodes operation through
 * Executor.executeWithHistory. run turns away empty, virtual-only or invalid selections and
 * reduces the selection to its independent branch roots. It then uses the visible node above the
 * first selected node, and the one above that, to pick an anchor node and a Location of BEFORE,
 * AFTER or ON. Attributes and namespaces take their own path: they are either reordered among
 * their siblings or moved onto an earlier element, and internal attributes are skipped or moved
 * one at a time.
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
 * action for 'Move Up' menu items
 */
public class MoveUp
	extends SelectionAction
	implements IEditorActionDelegate
	{

	@Override
	public void run()
		{
		// These cases return silently, with no error dialog.
		if (getSelection().isEmpty() || isOnlyVirtualsNodes()) return;
		if (!isSelectionToMove())
			{
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.MoveUp_MoveUp, CommonMessages.MoveUp_InvalidSelectionForThisAction);
			return;
			}
		Object[] selected = getSelection().toArray();
		// Arrays.copyOf with Node[].class throws ArrayStoreException if any selected object is not
		// a Node. Only the branch roots are passed to MoveNodes, while firstSelected below still
		// comes from the raw selection.
		List<Node> branchRoots = ViewAs.independantBranchRoots(Arrays.copyOf(selected, selected.length, Node[].class));
		Node firstSelected = (Node)selected[0];
		// previous is the visible node directly above the first selected node and may be null.
		Node previous = getPreviousVisible(firstSelected);
		// Move on the first selected node doesn't changes the order
		if (firstSelected instanceof Stylesheet || (!getTargetViewer().isSelectionExceptStylesheet() && previous == null)) return;
		// With nothing visible above and only comments or PIs selected, the nodes go before the
		// stylesheet, unless the first one already sits at tree index 0.
		if (previous == null && isAllCommentOrPI())
			{
			if (getIndex(firstSelected) == 0) return;
			Executor.executeWithHistory(new MoveNodes(getTargetViewer().getStylesheet(), branchRoots.toArray(new Node[0]), Location.BEFORE));
			return;
			}
		if (!isAllCommentOrPI() && !isAllAttributesOrNamepasces() && previous instanceof Stylesheet) return; // If the element to move is not a comment, a PI, a namespace or an attribute the move action is not allowed
		// pp, the node two visible steps up, picks the anchor in the non-attribute branches below.
		Node pp = getPreviousVisible(previous);
		if (isAllAttributesOrNamepasces())
			{
			// This branch runs when the nearest non-internal previous sibling has a different
			// runtime class, or when the selection is not an attribute/namespace selection. The
			// nodes are then moved ON the closest visible Element above.
			if (!isPreviousSameInstance(firstSelected) || !isAttributeOrNamespaceSelection())
				{
				if (previous instanceof Stylesheet) return; // Move up the first attribute is not allowed
				// Skips nodes that are not Elements so the target is an Element.
				while (!(pp instanceof Element))
					{
					pp = getPreviousVisible(pp);
					}
				// When pp has an internal attribute with respect to the moved roots, a single root
				// is redirected to the element that getPreviousElementForInternalAttr returns.
				Node internalAttr = ViewAs.getFirstInternalAttr(pp, branchRoots);
				if (internalAttr != null)
					{
					// Internal attributes can only be moved one at a time
					if (branchRoots.size() != 1)
						{
						MessageDialog.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.MoveUp_MoveUp, MessageFormat.format(CommonMessages.Move_internal_Attribute_For_Element, internalAttr.getName(), pp.getName().getLocalPart()));
						return;
						}
					pp = ViewAs.getPreviousElementForInternalAttr(pp, firstSelected);
					}
				Node[] selectedNodes = branchRoots.toArray(new Node[0]);
				Executor.executeWithHistory(new MoveNodes(pp, selectedNodes, Location.ON));
				return;
				}
			// In the other case the attributes stay under their element and move in front of their
			// previous sibling. If that sibling is an internal attribute, they move in front of
			// the nearest earlier sibling that is not internal.
			Node firstSelectedPrev = firstSelected.previousSibling();
			if (firstSelectedPrev instanceof Attribute && isInternal(firstSelectedPrev))
				firstSelectedPrev = getPreviousNotInternal(firstSelectedPrev);
			Executor.executeWithHistory(new MoveNodes(firstSelectedPrev, branchRoots.toArray(new Node[0]), Location.BEFORE));
			}
		else if (pp != null && ((previous == null || !previous.getParent().equals(pp)) && (previous == null || !previous.getParent().equals(pp.getParent()))))
			{
			// This applies when previous is null, or when its parent is neither pp nor pp's
			// parent, so previous sits deeper than pp. The nodes then go after pp and not before
			// previous.
			Executor.executeWithHistory(new MoveNodes(pp, branchRoots.toArray(new Node[0]), Location.AFTER));
			}
		else
			{
			// By default the roots are inserted directly before the previous visible node.
			Executor.executeWithHistory(new MoveNodes(previous, branchRoots.toArray(new Node[0]), Location.BEFORE));
			}
		}

	/**
	 * Compares exact runtime classes, not instanceof, and steps back past attributes that the
	 * parent Element marks internal. It returns false when no such sibling exists. Here node's
	 * parent is cast to Element.
	 */
	private boolean isPreviousSameInstance(Node node)
		{
		Node prev = node.previousSibling();
		if (prev == null) return false;
		if (prev instanceof Attribute && ((Element)node.getParent()).isInternalAttribute((Attribute)prev)) return isPreviousSameInstance(prev);
		return node.getClass() == prev.getClass();
		}

	/**
	 * True only for an Attribute whose parent is an Element that reports it as internal.
	 */
	private boolean isInternal(Node node)
		{
		Node parent = node.getParent();
		if (parent != null && node instanceof Attribute && parent instanceof Element && ((Element)parent).isInternalAttribute((Attribute)node))
			return true;
		return false;
		}

	/**
	 * Returns node itself when it is not internal. Otherwise it steps back through previous
	 * siblings until it reaches a non-internal one.
	 */
	private Node getPreviousNotInternal(Node node)
		{
		Node n = node;
		while (isInternal(n))
			n = n.previousSibling();
		return n;
		}

	/**
	 * SWT Tree.indexOf looks only at top-level items, so a nested node gives -1 and not 0.
	 */
	private int getIndex(Node node)
		{
		return getTargetViewer().getTree().indexOf(getTargetViewer().find(node));
		}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
		{}
	}
