/*
 * Moves the viewer selection to the node before the first selected node. A missing or whitespace
 * previous sibling makes the parent the destination instead. Nothing changes if there is no viewer
 * or no selection, or if the chosen node is the Doc node.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Go to the node before the selected node.
 * 
 */
public class GoToPreviousElement extends BaseAction implements IEditorActionDelegate
{
	@Override
	public void run()
	{
		SearchableTreeViewer viewer = getTargetViewer();
		if (viewer == null)
		{
			return;
		}

		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Node selectedNode = (Node) selection.getFirstElement();
		if (selectedNode == null)
		{
			return;
		}
		// A whitespace previous sibling counts as absent, so navigation does not stop on it and
		// goes up to the parent.
		Node newNode = (Node) selectedNode.previousSibling();
		if (newNode == null || newNode.toString().equals("WHITESPACE")) //$NON-NLS-1$
		{
			/* select the parent, if there is no selectable previous node */
			newNode = selectedNode.getParent();
		}

		// This test applies to whichever node was chosen, so the first child of a node whose
		// parent is Doc falls back to Doc and the selection stays.
		if (newNode instanceof Doc)
		{
			/*
			 * can't select the doc node. So go out
			 */
			return;
		}

		StructuredSelection newSelection = new StructuredSelection(newNode);
		viewer.setSelection(newSelection);
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// nothing
	}

}
