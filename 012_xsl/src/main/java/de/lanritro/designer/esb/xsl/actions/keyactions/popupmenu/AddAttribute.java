/*
 * Adds a new attribute to an XSL element through a popup dialog, starting from a single selected
 * element or attribute. run() gets the allowed positions from
 * computeLocationsForAttributeOrNamespace and asks for the attribute text and position in an
 * AttributeEditDialog. It then parses the text against the owning element and hands an InsertNode
 * operation to Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.AttributeEditDialog;
import de.lanritro.designer.esb.xsl.validators.AttributeValidator;

import java.util.EnumSet;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class AddAttribute extends BaseAction implements IEditorActionDelegate 
{
	/**
	 * Keeps no reference to the editor; run() works from the current selection alone.
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) 
	{
		
	}

	@Override
	public void run() 
	{
		// Runs only when exactly one node is selected; an empty or multiple selection does
		// nothing.
		if(getSelection().size() == 1)
		{
			Node target = (Node)getSelection().getFirstElement();
			if(target instanceof Element || target instanceof Attribute)
			{
				EnumSet<Location> locations = computeLocationsForAttributeOrNamespace(target);

				// The owning element is the target itself, or the parent of a selected attribute;
				// the validator and the parser both resolve the new attribute against it.
				Element context = (Element) ((target instanceof Element)? target : target.getParent());
				Shell shell = Display.getCurrent().getActiveShell();
				AttributeEditDialog dialog = new AttributeEditDialog(shell, CommonMessages.AddAttribute_Add_Attribute, null, null, 
    													  new AttributeValidator(context, (target instanceof Attribute)? (Attribute) target : null, false), true, locations);
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						Attribute xa = StringProcessor.parseAttribute(context, dialog.getValue());

						// The insert is placed relative to the node that is first in the selection
						// when the dialog closes. If parsing throws, the exception is printed and
						// nothing is inserted.
						Executor.executeWithHistory(new InsertNode((Node)getSelection().getFirstElement(), xa, dialog.getLocation()));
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
