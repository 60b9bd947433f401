/*
 * Inserts an XML comment into or next to the single selected node, which may be anything except an
 * attribute or a namespace. The user types the comment in a MultiLineEditDialog checked by a
 * CommentValidator. The text is parsed into a Comment, and an InsertNode operation places it at
 * the dialog's chosen location through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.MultiLineEditDialog;
import de.lanritro.designer.esb.xsl.validators.CommentValidator;

import javax.xml.stream.XMLStreamException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddComment extends BaseAction 
{
	
	public AddComment()
	{
		super();
	}

	@Override
	public void run() 
	{
		if(getSelection().size() == 1)
		{
			Node target = (Node)getSelection().getFirstElement();
			// Attributes and namespaces are excluded as targets; every other node type goes on to
			// the dialog.
			if(!(target instanceof Attribute) && !(target instanceof Namespace))
			{
				Shell shell = Display.getCurrent().getActiveShell();
				MultiLineEditDialog dialog = new MultiLineEditDialog(shell, CommonMessages.AddComment_Add_Comment, "Comment:", null, new CommentValidator(), true, true); //$NON-NLS-1$
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						// If parsing fails, the error is printed and no InsertNode runs, so the
						// document stays unchanged.
						Comment c = StringProcessor.parseComment(dialog.getValue());
						Executor.executeWithHistory(new InsertNode(target, c, dialog.getLocation()));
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
