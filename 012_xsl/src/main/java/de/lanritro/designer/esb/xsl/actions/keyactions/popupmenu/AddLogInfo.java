/*
 * Inserts a Loginfo processing instruction at a fixed position relative to the single selected
 * node. The position comes from the constructor and defaults to ON. run() reads the text from a
 * LogInfoDialog, appends it as a Text child of an xsl:processing-instruction element named
 * Loginfo, and runs the InsertNode through Executor.executeWithHistory.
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
import de.lanritro.designer.esb.xsl.ui.dialog.LogInfoDialog;

import javax.xml.stream.XMLStreamException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddLogInfo extends BaseAction 
{
	/**
	 * Fixed at construction and used for every insert; the dialog plays no part in placement.
	 */
	private final Location location;

	public AddLogInfo()
	{
		this(Location.ON);
	}
	
	public AddLogInfo(Location location)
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
				LogInfoDialog dialog = new LogInfoDialog(shell);
				if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
				{
					try 
					{
						// If parsing fails, the error is printed and the document is left
						// untouched.
						Element pi = StringProcessor.parseElement("xsl:processing-instruction name=\"Loginfo\"");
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
