/*
 * Adds a namespace declaration, starting from a single selected element or namespace. The allowed
 * positions come from computeLocationsForAttributeOrNamespace and are offered in a
 * NamespaceEditDialog. The entered text is parsed into a Namespace and inserted relative to the
 * selected node with Executor.executeWithHistory. Unlike the other add actions, a parse failure
 * goes to FrontEnd's logException instead of being printed.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.NamespaceEditDialog;
import de.lanritro.designer.esb.xsl.validators.NamespaceValidator;
import de.lanritro.x4frontend.FrontEnd;

import java.util.EnumSet;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class AddNamespace extends BaseAction implements IEditorActionDelegate 
{
	public void setActiveEditor(IAction action, IEditorPart targetEditor) 
	{
		
	}

	@Override
	public void run() 
	{
		if(getSelection().size() == 1)
		{
			Node target = (Node)getSelection().getFirstElement();
			// Only elements and namespaces qualify; selecting an attribute or any other node makes
			// run() do nothing.
			if(target instanceof Element || target instanceof Namespace)
			{
				EnumSet<Location> locations = computeLocationsForAttributeOrNamespace(target);

				Shell shell = Display.getCurrent().getActiveShell();
				NamespaceEditDialog dialog = new NamespaceEditDialog(shell, CommonMessages.AddNamespace_Add_Namespace, null, null, 
    													  new NamespaceValidator(), true, locations);
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						// Unlike attributes, the namespace is parsed without an element context,
						// so the validator and the parser see only the dialog text.
						Namespace newNamespace = StringProcessor.parseNamespace(dialog.getValue());
						Executor.executeWithHistory(new InsertNode((Node)getSelection().getFirstElement(), newNamespace, dialog.getLocation()));
					} 
					catch (XMLStreamException e) 
					{
						FrontEnd.getDefault().logException(e);
					}
				}
			}
		}
	}
}
