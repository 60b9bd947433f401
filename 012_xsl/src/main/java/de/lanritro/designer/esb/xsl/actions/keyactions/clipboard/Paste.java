/*
 * Parses the clipboard text into nodes, using the first selected node as context, and inserts them
 * into that node with a PasteNodes operation run through Executor.executeWithHistory. Three checks
 * run in order before the insert: whether any pasted node is an internal attribute of the target,
 * whether the pasted nodes include a stylesheet, and whether the target is an Element. The first
 * check that fails shows a dialog and stops the paste, so nothing is inserted. A parse failure
 * reported as XMLStreamException is also turned into an error dialog.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.clipboard;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.ClipboardAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.PasteNodes;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.x4frontend.FrontEnd;

import java.text.MessageFormat;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Paste action.
 *
 */
public class Paste extends ClipboardAction
{
	@Override
	public void run()
	{
		SearchableTreeViewer targetViewer = getTargetViewer();
		if (targetViewer == null)
			return;
		
		IStructuredSelection selection = (IStructuredSelection) targetViewer.getSelection();
		// Only the first selected node serves as the paste target; any other selected nodes are
		// ignored.
		Object firstElement = selection.getFirstElement();
		
		try
		{
			// get clipboard items
			List<Node> nodes = StringProcessor.parseDocumentFragment(clipboard.getClipboardContents(), (Node) firstElement);
			
			// check target element for internal attributes among the pasted nodes
			Node firstAttr = ViewAs.getFirstInternalAttr((Node) firstElement, nodes);
			// A non-null result is the first conflicting node. The message shows its name and the
			// target's local name.
			if (firstAttr != null)
			{
				MessageDialog.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.Clipboard_Paste_Title, 
						MessageFormat.format(CommonMessages.Move_internal_Attribute_For_Element, 
								firstAttr.getName(), 
								((Node) firstElement).getName().getLocalPart()));
				// The whole paste is refused, even if the other pasted nodes would fit.
				return;
			}
			
			// check if stylesheet was selected
			if (containsStylesheet(nodes))
			{
				// A stylesheet among the pasted top-level nodes blocks the paste.
				MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.Clipboard_Paste_Title, CommonMessages.Clipboard_SelectedStylesheet_ErrorMessage);
				return;
			}
			
			// check if  target is element
			if (firstElement instanceof Element)
			{
				// set items to target element
				Executor.executeWithHistory(new PasteNodes((Element) firstElement, nodes));
			}
			else
			{
				// A target that is not an Element is rejected here. The clipboard contents were
				// already parsed by this point but are discarded.
				MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.Clipboard_Paste_Title, CommonMessages.Clipboard_InvalidTargetNode_ErrorMessage);
			}
		} catch (XMLStreamException e)
		{
			// Only XMLStreamException is caught; any other exception from parsing or from the
			// paste operation propagates out of run.
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), CommonMessages.Clipboard_Paste_Title, CommonMessages.Clipboard_ErrorMessage + e.getMessage());
		}
	}

	/**
	 * Checks whether the given nodes contain a stylesheet. 
	 */
	private boolean containsStylesheet(List<Node> nodes)
	{
		// Only the top-level pasted nodes are tested, and the scan stops at the first stylesheet
		// it finds.
		for (Node node : nodes)
		{
			if (node instanceof Stylesheet)
				return true;
		}

		return false;
	}
}
