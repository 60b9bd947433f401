/*
 * Handles the copy-below key action, mirroring the copy-above action. A selection accepted by
 * SelectionAction.isSelectionToCopy is reduced to independent branch roots, which go with the
 * first root's parent to MoveNodesBelow through Executor.executeWithHistory. Empty or all-virtual
 * selections and a leading stylesheet end the action silently; other rejected selections raise an
 * error dialog.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.SelectionAction;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.MoveNodesBelow;
import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Copy the selected node or nodes down the stylesheet.
 * 
 */
public class CopySelectionBelow extends SelectionAction implements IEditorActionDelegate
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
			// The stylesheet test comes before the array conversion, so a selection headed by the
			// root returns without building any node list.
			Node first = (Node) temp[0];
			if (first instanceof Stylesheet)
			{
				return;
			}

			Node[] sel = Arrays.copyOf(temp, temp.length, Node[].class);
			// Nested selections collapse to their topmost selected ancestors, so a selected
			// element and its selected child count as one branch.
			List<Node> nodes = ViewAs.independantBranchRoots(sel);

			// The operation receives the parent of the first root as context.
			Executor.executeWithHistory(new MoveNodesBelow(nodes.get(0).getParent(),
					nodes.toArray(new Node[0])));
		}
		else
		{
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
					CommonMessages.CopySelection_Below_Title,
					CommonMessages.CopySelection_InvalidSelection_Message);
		}
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// nothing
	}

}
