/*
 * Inserts a text node, plain or CDATA, relative to a single selected node that is not an attribute
 * or a namespace. The CharactersEditDialog supplies the text, the CDATA choice and the location.
 * The text is wrapped directly in a Text node without parsing, so there is no XMLStreamException
 * path, and the insert runs through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.CharactersEditDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class AddText extends BaseAction implements IEditorActionDelegate 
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
			if(!(target instanceof Attribute) && !(target instanceof Namespace))
			{


				Shell shell = Display.getCurrent().getActiveShell();

				CharactersEditDialog dialog = new CharactersEditDialog(shell, CommonMessages.AddText_Add_Text, "Text:", null, false, null, true, true); //$NON-NLS-1$

				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					String value = dialog.getValue();
					// Null or blank input marks the node as whitespace: a value of only spaces and
					// a newline gives true, while " a " gives false.
					boolean isWhitespace = (value == null || value.trim().length() == 0)? true : false;
					Text txt = new Text(value, isWhitespace, true, dialog.isCData());
					Executor.executeWithHistory(new InsertNode(target, txt, dialog.getLocation()));
				}
			}
		}
	}
}
