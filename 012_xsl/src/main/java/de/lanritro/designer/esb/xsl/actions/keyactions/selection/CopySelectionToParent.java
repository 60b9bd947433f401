/*
 * Inserts copies of the selected subtrees next to a target node derived from their common
 * ancestor, so the copies land one level higher. The action needs a target viewer and a non-empty
 * selection that neither consists only of virtual nodes nor starts with the stylesheet. A target
 * that is the stylesheet or the Doc node, or a selected stylesheet, produces an error dialog
 * instead of the MoveNodes operation.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.SelectionAction;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.MoveNodes;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Pull up the selected nodes.
 * 
 */
public class CopySelectionToParent extends SelectionAction implements IEditorActionDelegate
{
	/**
	 * Copy the selected nodes to the parent Element. The target may be one of
	 * the selected nodes.
	 * 
	 */
	@Override
	public void run()
	{
		// Without a target viewer there is no tree to work on, so the action ends.
		SearchableTreeViewer viewer = getTargetViewer();
		if (viewer == null || isOnlyVirtualsNodes())
		{
			return;
		}
		Tree tree = viewer.getTree();
		if (tree.getSelection() == null)
		{
			return;
		}
		IStructuredSelection selection = getSelection();

		if (selection.isEmpty() || selection.getFirstElement() instanceof Stylesheet)
		{
			return;
		}
		final Object[] temp = selection.toArray();

		if (temp.length == 0)
		{
			return;
		}
		Node[] sel = Arrays.copyOf(temp, temp.length, Node[].class);

		// Nested selections are first reduced to their topmost selected nodes, so each subtree is
		// copied only once.
		List<Node> nodes = ViewAs.independantBranchRoots(sel);
		// The target starts at the roots' common ancestor; if that ancestor is itself a selected
		// root, the target moves up one level so no node is used as the anchor for its own copy.
		Node parent = ViewAs.commonAncestor(nodes.toArray(new Node[0]));

		if (nodes.contains(parent))
		{
			parent = parent.getParent();
		}

		// check for illegal target!
		boolean illegalTarget = false;
		boolean isParent = false;
		// Example: two sibling elements A and B under element P give the common ancestor P; A is a
		// child of P, so isParent becomes true and P stays the target.
		for (Node node : nodes)
		{
			if (node instanceof Stylesheet)
			{
				illegalTarget = true;
			}

			if (parent.getChildren().contains(node)
					|| ((Element) parent).getAttributes().contains(node)
					|| ((Element) parent).getNamespaces().contains(node))
			{
				isParent = true;
			}
		}
		// If no root is a direct child, attribute or namespace of the target, the target's first
		// child is used instead.
		if (!isParent)
		{
			parent = parent.getChildren().get(0);
		}

		List<Node> newNodeList = new LinkedList<>();

		for (Node node : nodes)
		{
			// Copies are inserted, so the selected originals stay where they are.
			newNodeList.add(node.copy());

		}

		// The stylesheet and the Doc node are refused as targets, because a copy placed before
		// them would sit outside the stylesheet.
		if (parent instanceof Stylesheet || parent instanceof Doc || illegalTarget)
		{
			MessageDialog.openError(
					FrontEnd.getDefault().getActiveWorkbenchShell(),
					CommonMessages.PullUpNodes,
					CommonMessages.Pull_Up_Selection_Error_Message);
		}
		else
		{

			// The copies are passed both as the nodes to place and as the fourth argument, placed
			// with Location.BEFORE relative to the target.
			Executor.executeWithHistory(new MoveNodes(parent, newNodeList.toArray(new Node[0]),
					Location.BEFORE, newNodeList.toArray(new Node[0])));
		}

	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// nothing
	}

}
