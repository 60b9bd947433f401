/*
 * Selects the parent of the first node selected in the target viewer. The action does nothing when
 * there is no viewer or no selected node, or when the parent is the Doc node.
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
 * Select the parent node of the selected node.
 * 
 */
public class GoToParent extends BaseAction implements IEditorActionDelegate
{
	@Override
	public void run()
	{
		SearchableTreeViewer viewer = getTargetViewer();
		if (viewer == null)
		{
			return;
		}
		// The selection is read from the viewer itself and must be an IStructuredSelection for the
		// cast to succeed.
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Node newNode = (Node) selection.getFirstElement();
		if (newNode == null)
		{
			return;
		}
		newNode = newNode.getParent();
		// Because the Doc node is refused, repeated use stops at the node directly below it and
		// the selection goes no higher.
		if (newNode instanceof Doc)
		{
			/*
			 * can't select the doc node. So go out
			 */
			return;
		}

		// The new single-node selection replaces any multi-selection.
		StructuredSelection newSelection = new StructuredSelection(newNode);
		viewer.setSelection(newSelection);
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// nothing
	}

}
