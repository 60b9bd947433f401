/*
 * Inserts an empty NoResult processing instruction at a fixed position relative to the single
 * selected node, without showing a dialog. The position is set by the constructor, ON by default.
 * The element is parsed from a fixed string and placed through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;

import javax.xml.stream.XMLStreamException;

public class AddNoResult extends BaseAction 
{
	private final Location location;

	public AddNoResult()
	{
		this(Location.ON);
	}
	
	public AddNoResult(Location location)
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
				try 
				{
					// Nothing is appended after parsing, so the element holds only what the fixed
					// string gives it.
					Element pi = StringProcessor.parseElement("xsl:processing-instruction name=\"NoResult\"");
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
