/*
 * Handles the copy-above key action for a selection that SelectionAction.isSelectionToCopy
 * accepts. The selection is reduced to independent branch roots, which are passed with the first
 * root's parent to MoveNodesAbove through Executor.executeWithHistory. Empty selections and
 * selections of only virtual nodes are ignored silently, as is a selection headed by the
 * stylesheet; any other rejected selection shows an error dialog.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.SelectionAction;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.MoveNodesAbove;
import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Copy the selected node or nodes up the stylesheet.
 * 
 */
public class CopySelectionAbove extends SelectionAction implements IEditorActionDelegate
{
	@Override
	public void run()
	{
		// check if there is no selection
		if (getSelection().isEmpty() || isOnlyVirtualsNodes())
		{
			return;
		}

		if (isSelectionToCopy())
		{
			final Object[] temp = getSelection().toArray();

			Node[] sel = Arrays.copyOf(temp, temp.length, Node[].class);
			// Reducing to branch roots drops any selected node whose ancestor is also selected, so
			// each subtree reaches the operation once and not as a parent plus its children again.
			List<Node> nodes = ViewAs.independantBranchRoots(sel);
			Node first = (Node) temp[0];
			if (first instanceof Stylesheet)
			{
				return;
			}

			List<Node> newNodes = new LinkedList<>();
			for (final Node n : nodes)
			{
				newNodes.add(n.copy());
			}

			// The parent of the first root is the context for the operation, and the roots are
			// passed in the order independantBranchRoots returns them.
			Executor.executeWithHistory(new MoveNodesAbove(nodes.get(0).getParent(),
					nodes.toArray(new Node[0])));
		}
		else
		{
			MessageDialog.openError(
					FrontEnd.getDefault().getActiveWorkbenchShell(),
					CommonMessages.CopySelection_Above_Title,
					CommonMessages.CopySelection_InvalidSelection_Message);
		}
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// nothing
	}

}
