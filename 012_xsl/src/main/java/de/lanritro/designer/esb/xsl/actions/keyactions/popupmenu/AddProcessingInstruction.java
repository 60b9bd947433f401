/*
 * Inserts a free-form processing instruction, typed by the user, relative to the single selected
 * node. A MultiLineEditDialog with a ProcessingInstructionValidator collects the text and the
 * location. StringProcessor.parseProcessingInstruction turns the text into a ProcessingInstruction
 * node, and an InsertNode operation goes through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.MultiLineEditDialog;
import de.lanritro.designer.esb.xsl.validators.ProcessingInstructionValidator;

import javax.xml.stream.XMLStreamException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddProcessingInstruction extends BaseAction 
{
	
	public AddProcessingInstruction()
	{
		super();
	}

	@Override
	public void run() 
	{
		if(getSelection().size() == 1)
		{
			Node target = (Node)getSelection().getFirstElement();
			// Attributes and namespaces cannot take the insert; other node types go on to the
			// dialog.
			if(!(target instanceof Attribute) && !(target instanceof Namespace))
			{
				Shell shell = Display.getCurrent().getActiveShell();
				MultiLineEditDialog dialog = new MultiLineEditDialog(shell, CommonMessages.AddProcessingInstruction_Add_Processing_Instruction, "Processing Instruction:", null, new ProcessingInstructionValidator(), true, true); //$NON-NLS-1$
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						// Unlike the ConditionState and Loginfo actions, the whole typed text is
						// parsed here, so the user supplies both target and data. A parse failure
						// is printed and nothing is inserted.
						ProcessingInstruction pi = StringProcessor.parseProcessingInstruction(dialog.getValue());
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
}
