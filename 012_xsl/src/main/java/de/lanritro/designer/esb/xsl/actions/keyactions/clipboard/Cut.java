/*
 * Moves the target viewer's selected nodes to the clipboard. The selection is reduced to
 * independent branch roots, which are serialized into the clipboard and then deleted by a
 * DeleteNodes operation run through Executor.executeWithHistory, so the deletion is recorded in
 * history. The order matters: the clipboard is written first, so if serialization or clipboard
 * access throws, the delete is skipped and the nodes stay in place.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.clipboard;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.ClipboardAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.DeleteNodes;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Cut action.
 */
public class Cut extends ClipboardAction
{
	@Override
	public void run()
	{
		SearchableTreeViewer targetViewer = getTargetViewer();
		if (targetViewer == null)
			return;
		
		IStructuredSelection selection = (IStructuredSelection) targetViewer.getSelection();
		
		// don't cut stylesheet element
		Object firstElm = selection.getFirstElement();
		// Only the first selected element is checked, and the cut is then abandoned as a whole.
		// Below, the plain independantBranchRoots is used, not the stylesheet-including variant
		// that Copy uses.
		if (firstElm instanceof Stylesheet)
		{
			return;
		}
		
		Object[] objects = selection.toArray();
		List<Node> nodes = ViewAs.independantBranchRoots(Arrays.copyOf(objects, objects.length, Node[].class));
		
		// An empty root list leaves both the clipboard and the tree unchanged.
		if (nodes.size() > 0)
		{
			try
			{
				// set clipboard
				clipboard.setClipboardContents(StringProcessor.writeNodes(nodes));
				
				// delete items
				Executor.executeWithHistory(new DeleteNodes(nodes.toArray(new Node[0])));
			} catch (Exception e)
			{
				// Failures from either step end here; if the clipboard was already set, it keeps
				// the new text.
				MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.Clipboard_Cut_Title, CommonMessages.Clipboard_ErrorMessage + e.getMessage());
			}
		}
	}
}
