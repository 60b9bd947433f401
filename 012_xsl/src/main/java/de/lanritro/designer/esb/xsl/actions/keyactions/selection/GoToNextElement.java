/*
 * Moves the viewer selection from the first selected node to its next sibling. When there is no
 * next sibling, or the next sibling is a whitespace node, the selection stays as it is.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Go to the next element
 * 
 */
public class GoToNextElement extends BaseAction implements IEditorActionDelegate
{
	@Override
	public void run()
	{
		SearchableTreeViewer viewer = getTargetViewer();
		IStructuredSelection selection = getSelection();
		if (getSelection().isEmpty())
		{
			return;
		}
		Node selectedNode = (Node) selection.getFirstElement();
		// Only the first selected node counts, so with a multi-selection navigation starts from
		// its first element.
		Node newNode = selectedNode.nextSibling();
		/* a whitespace sibling is not selected */
		if (newNode == null || newNode.toString().equals("WHITESPACE")) //$NON-NLS-1$
		{
			return;
		}
		// A single-node StructuredSelection replaces the whole previous selection, so a
		// multi-selection collapses to one node.
		StructuredSelection newSelection = new StructuredSelection(newNode);
		viewer.setSelection(newSelection);

	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// nothing
	}

}
