/*
 * Inserts a ConditionState processing instruction whose content is an integer typed by the user.
 * run() shows a SingleLineEditDialog guarded by the inner ConditionStateValidator and builds an
 * xsl:processing-instruction element with the name attribute ConditionState. It appends the
 * entered text as a child and inserts the element at the dialog's location via
 * Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.SingleLineEditDialog;
import de.lanritro.designer.esb.xsl.validators.AbstractValidator;

import javax.xml.stream.XMLStreamException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddConditionState extends BaseAction 
{
	
	public AddConditionState()
	{
		super();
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
				SingleLineEditDialog dialog = new SingleLineEditDialog(shell, "Add Condition State", "State:", null, new ConditionStateValidator(), true); //$NON-NLS-1$
				dialog.setHelpPage("/de.lanritro.x4frontend.help.designer/1442319.xhtml");
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						// The element is parsed from a fixed string, so the entered value never
						// passes through the parser; it is added as a Text child instead.
						Element pi = StringProcessor.parseElement("xsl:processing-instruction name=\"ConditionState\"");
						pi.appendChild(new Text(dialog.getValue()));
						Executor.executeWithHistory(new InsertNode(target, pi, dialog.getLocation()));
					} 
					catch (XMLStreamException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private class ConditionStateValidator extends AbstractValidator
	{
		public ConditionStateValidator()
		{
		}

		@Override
		public String isValid(String newText) 
		{
			try
			{
				int value = Integer.parseInt(newText);
				switch(value)
				{
					case -999:
					case 997:
					case 998:
					case 999:
						return "Value is forbidden";
				}
			}
			catch(NumberFormatException e)
			{
				return "Value is not an integer";
			}
			return null;
		}	
	}
}
