/*
 * Pulls the selected branch roots up in the tree by moving them BEFORE an anchor node found from
 * their common ancestor. If the ancestor is one of the roots, its parent is used in its place.
 * When no root is a direct child, attribute or namespace of that ancestor, its first child becomes
 * the anchor. The move is refused with an error dialog when the anchor is the Stylesheet or Doc,
 * or when the Stylesheet itself is selected.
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
import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class PullUp
	extends SelectionAction
	implements IEditorActionDelegate
	{

	@Override
	public void run()
		{
		IStructuredSelection selection = getSelection();
		// An empty selection or an empty root list returns silently.
		if (getSelection().isEmpty()) return;
		Object[] selected = selection.toArray();
		if (selected.length == 0) return;
		
		final List<Node> branchRoots = ViewAs.independantBranchRoots(Arrays.copyOf(selected, selected.length, Node[].class));
		
		if (branchRoots.isEmpty()) return;
		boolean commonIsParent = false;
		
		// Common ancestor
		Node commonAncestor = ViewAs.commonAncestor(branchRoots.toArray(new Node[0]));
		// A node that is itself being moved is never used as the anchor. Example: selecting an
		// element together with one of its children gives that element as the ancestor, so its
		// parent is used.
		if (branchRoots.contains(commonAncestor)) commonAncestor = commonAncestor.getParent();
		boolean stylesheetInList = false;
		// The attribute and namespace checks cast commonAncestor to Element.
		for (Node n : branchRoots)
			{
			if (n instanceof Stylesheet)
				stylesheetInList = true;
			// Test if the root of branches is immediate parent of ancestor
			if (commonAncestor.getChildren().contains(n) || ((Element)commonAncestor).getAttributes().contains(n) || ((Element)commonAncestor).getNamespaces().contains(n))
				commonIsParent = true;
			}
		// When the roots lie two or more levels below, the nodes are placed before the ancestor's
		// first child rather than before the ancestor.
		if (!commonIsParent) commonAncestor = (Node)commonAncestor.getChildren().get(0);
		if (commonAncestor instanceof Stylesheet || commonAncestor instanceof Doc || stylesheetInList)
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.PullUpNodes, CommonMessages.Pull_Up_Selection_Error_Message);
		else
			{
			// Move nodes
			Executor.executeWithHistory(new MoveNodes(commonAncestor, branchRoots.toArray(new Node[0]), Location.BEFORE));
			}
		
		}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
		{}

	}
