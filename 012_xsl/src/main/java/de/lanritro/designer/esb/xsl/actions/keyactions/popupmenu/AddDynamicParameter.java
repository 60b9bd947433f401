/*
 * Inserts a DynamicParameter processing instruction at a fixed position relative to the single
 * selected node. The position is set when the action is constructed, ON by default, and is not
 * taken from the dialog. run() reads the text from a DynamicParameterDialog, wraps it as a Text
 * child of an xsl:processing-instruction element and records the insert via
 * Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.DynamicParameterDialog;

import javax.xml.stream.XMLStreamException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddDynamicParameter extends BaseAction 
{
	/**
	 * Insert position used on every run of this instance; it is fixed at construction and never
	 * read from the dialog.
	 */
	private final Location location;

	public AddDynamicParameter()
	{
		this(Location.ON);
	}
	
	public AddDynamicParameter(Location location)
	{
		super();
		this.location = location;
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
				DynamicParameterDialog dialog = new DynamicParameterDialog(shell);
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						Element pi = StringProcessor.parseElement("xsl:processing-instruction name=\"DynamicParameter\"");
						// The dialog value is appended as a Text child without parsing; only the
						// fixed element string goes through the parser.
						pi.appendChild(new Text(dialog.getValue()));
						Executor.executeWithHistory(new InsertNode(target, pi, location));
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
