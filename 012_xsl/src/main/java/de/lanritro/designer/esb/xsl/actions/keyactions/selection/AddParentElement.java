/*
 * Wraps a contiguous run of selected nodes in a new parent element whose start tag the user types.
 * run ignores an empty selection or one headed by the stylesheet, and asks
 * SelectionAction.isContinualSelection whether the selection qualifies. If it does, run opens a
 * single-line dialog validated against the first node's parent, parses the entered text in that
 * parent's context, and hands the nodes and the parsed element to WrapNodes through
 * Executor.executeWithHistory. A selection that does not qualify only gets an information message.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.SelectionAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.WrapNodes;
import de.lanritro.designer.esb.xsl.ui.dialog.SingleLineEditDialog;
import de.lanritro.designer.esb.xsl.validators.ElementValidator;
import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Add a parent element for the selected node or nodes.
 * 
 */
public class AddParentElement extends SelectionAction implements IEditorActionDelegate
{
	@Override
	public void run()
	{
		IStructuredSelection selection = getSelection();
		// The stylesheet root has no parent to receive a wrapper, so nothing happens when it heads
		// the selection.
		if (selection.isEmpty() || selection.getFirstElement() instanceof Stylesheet)
		{
			return;
		}

		if (isContinualSelection())
		{
			final Object[] temp = selection.toArray();
			// Arrays.copyOf with Node[].class throws ArrayStoreException if any selected item is
			// not a Node.
			Node[] nodes = Arrays.copyOf(temp, temp.length, Node[].class);
			// The first node's parent is both the validator's context and the parse context, and
			// the cast requires it to be an Element.
			final Element context = (Element) nodes[0].getParent();

			SingleLineEditDialog dialog = new SingleLineEditDialog(
					Display.getCurrent().getActiveShell(), CommonMessages.AddParentElement_AddParent,
					null, null, new ElementValidator(context), false);

			// Cancelling the dialog returns before anything is parsed or changed.
			if (dialog.open() != SingleLineEditDialog.OK)
			{
				return;
			}

			Element e;
			try
			{
				// If the text fails to parse, the exception skips the WrapNodes step, so the tree
				// stays as it was and no message appears.
				e = StringProcessor.parseElement(context, dialog.getValue());
				Executor.executeWithHistory(new WrapNodes(nodes, e));
			}
			catch (XMLStreamException ex)
			{
				// ignored
			}
		}
		else
		{
			MessageDialog.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(),
					CommonMessages.AddParentElement_AddParent, CommonMessages.AddParentElement_AddParentMessage);

		}
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// Nothing
	}

}
