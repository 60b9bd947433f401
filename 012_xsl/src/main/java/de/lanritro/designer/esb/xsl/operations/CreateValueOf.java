/*
 * Builds a composite edit that maps a source node onto a target node through a value expression.
 * The constructor classifies the target with Type.getInstance and queues sub-operations for that
 * kind. Attribute targets are replaced by a plain attribute that holds the inherited locationPath.
 * Element-like targets and XSL instruction targets get a new value-of, whose select is then set to
 * that path.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.Type;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Attribute;
import de.lanritro.designer.esb.xsl.model.xslt.CopyOf;
import de.lanritro.designer.esb.xsl.model.xslt.ForEach;
import de.lanritro.designer.esb.xsl.model.xslt.If;
import de.lanritro.designer.esb.xsl.model.xslt.ValueOf;
import de.lanritro.designer.esb.xsl.model.xslt.When;

@SuppressWarnings("unchecked")
public class CreateValueOf extends LocationPathOperation
{
	public CreateValueOf(Node target, Node source)
	{
		this(target, source, getNotificationBuffer(target));
	}

	private CreateValueOf(Node target, Node source, NotificationBuffer notification)
	{
		super(target, source, CommonMessages.CreateValueOf_MapValue, notification, target);

		Type targetType = Type.getInstance(target, ValueOf.class, If.class, CopyOf.class, ForEach.class, When.class, Attribute.class);
		switch (targetType)
		{
			case VIRTUAL_ATTRIBUTE:
			case ATTRIBUTE:
			{
				de.lanritro.designer.esb.xsl.model.xml.Attribute newAttr = new de.lanritro.designer.esb.xsl.model.xml.Attribute(target.getName(), false);
				// The braces make the value an attribute value template: a path of "name" becomes
				// the value "{name}".
				newAttr.setValue("{" + locationPath + "}");
				addOperation(new ReplaceNode(target, newAttr, notification));
				break;
			}
			case XSL_FOREACH:
			case XSL_IF:
			case XSL_WHEN:
				// No VirtualEvaluableNode
			case XSL_ATTRIBUTE:
			case VIRTUAL_ELEMENT:
			case ELEMENT:
			case XSL_VALUEOF:
			case XSL_COPYOF:
			{
				ValueOf valueOf = new ValueOf();
				// The value-of is queued for insertion at the ON location of the target first, and
				// only then is its select edited to the path.
				addOperation(new InsertNode(target, valueOf, Location.ON, notification));
				addOperation(new EditXPath(valueOf, Constants.SELECT, locationPath, notification));
				break;
			}
			default:
				// Target kinds not listed abort construction, and the message includes the
				// target's class.
				throw new RuntimeException(CommonMessages.CreateValueOf_RuntimeException + target.getClass());
		}
	}
}
