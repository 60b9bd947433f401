/*
 * Copies the target viewer's selection to the clipboard as text. run turns the selection into
 * independent branch roots, using the variant that keeps a selected stylesheet, and serializes
 * them with StringProcessor.writeNodes. Any exception while writing or setting the clipboard is
 * shown in an error dialog rather than propagated.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.clipboard;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.ClipboardAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Copy action 
 * deals with selcetion of a tree viewer.
 *
 */
public class Copy extends ClipboardAction
{
	@Override
	public boolean isEnabled()
	{
		// Enabled regardless of selection; run itself copies nothing when no branch roots result.
		return true;
	}

	@Override
	public void run()
	{
		SearchableTreeViewer targetViewer = getTargetViewer();
		
		if (targetViewer == null)
			return;
		
		IStructuredSelection selection = (IStructuredSelection) targetViewer.getSelection();

		Object[] objects = selection.toArray();
		// Every selected element must be a Node, otherwise the typed array copy throws
		// ArrayStoreException outside the try below.
		List<Node> branchRoots = ViewAs.independantBranchRootsIncludingStylesheet(Arrays.copyOf(objects, objects.length, Node[].class));
		
		if (branchRoots.size() > 0)
		{
			try
			{
				clipboard.setClipboardContents(StringProcessor.writeNodes(branchRoots));
			} catch (Exception e)
			{
				// The exception's message is appended to the generic clipboard error text.
				MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.Clipboard_Copy_Title, CommonMessages.Clipboard_ErrorMessage + e.getMessage());
			}
		}
	}
}
