/*
 * Inserts a new element, named by the user, relative to the single selected node. Any node except
 * an attribute or a namespace may be selected. The nearest element, which is the node itself or
 * its parent, is the context for both ElementValidator and StringProcessor.parseElement. The
 * resulting InsertNode operation runs with history at the location picked in the
 * SingleLineEditDialog.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.SingleLineEditDialog;
import de.lanritro.designer.esb.xsl.validators.ElementValidator;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class AddElement extends BaseAction implements IEditorActionDelegate 
{
	/**
	 * Keeps no reference to the editor; run() depends on the selection only.
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) 
	{
		
	}

	@Override
	public void run() 
	{
		if(getSelection().size() == 1)
		{
			Node target = (Node)getSelection().getFirstElement();
			if(!(target instanceof Attribute)  && !(target instanceof Namespace))
			{
				// For a selected text, comment or other non-element node, the context is its
				// parent, so the typed name is checked and parsed against the enclosing element.
				Element context = (Element) ((target instanceof Element)? target : target.getParent());
				Shell shell = Display.getCurrent().getActiveShell();
				SingleLineEditDialog dialog = new SingleLineEditDialog(shell, CommonMessages.AddElement_Add_Element, "Name:", null, new ElementValidator(context), true); //$NON-NLS-1$
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						Element e = StringProcessor.parseElement(context, dialog.getValue());
						Executor.executeWithHistory(new InsertNode(target, e, dialog.getLocation()));
					} 
					catch (XMLStreamException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
