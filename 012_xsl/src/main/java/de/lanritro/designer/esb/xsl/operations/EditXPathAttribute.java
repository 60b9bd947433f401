/*
 * Maps a source node into a target attribute by writing the location path as an XPath attribute
 * value template in braces. The base constructor computes locationPath and queues any namespace
 * declarations before this body runs. Only an Attribute target gets a ReplaceNode, which swaps in
 * a fresh attribute of the same name. Any other target gets the namespace steps alone.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Node;

public class EditXPathAttribute extends LocationPathOperation {
	private static final String OPENING_BRACKET = "{";
	private static final String CLOSING_BRACKET = "}";
	private static final String EMPTY_SPACE = " ";

	public EditXPathAttribute(Node target, Node source, boolean appendXPath) {
		this(target, source, getNotificationBuffer(target), appendXPath);
	}

	private EditXPathAttribute(Node target, Node source,
			NotificationBuffer notification, boolean appendXPath) {
		super(target, source, CommonMessages.CreateValueOf_MapValue,
				notification, target);
		if (target instanceof Attribute) {
			final Attribute oldAttr = (Attribute) target;
			final Attribute newAttr = new Attribute(oldAttr.getName(), false);
			final String xpath;
			// An empty value becomes just the template, e.g. "{p:b}".
			if (oldAttr.getValue().isEmpty()) {
				xpath = OPENING_BRACKET + locationPath + CLOSING_BRACKET;
			} else {
				if (appendXPath) {
					// Appends after a space: "a" with path "p:b" gives "a {p:b}".
					xpath = oldAttr.getValue() + EMPTY_SPACE + OPENING_BRACKET
							+ locationPath + CLOSING_BRACKET;
				} else {
					if (oldAttr.containsAttributeValueTemplate()) {
						// The greedy regex spans from the first "{" to the last "}": "x {a} y {b}"
						// with path "p:b" becomes "x {p:b}".
						xpath = oldAttr.getValue().replaceAll("\\{.*\\}",
								OPENING_BRACKET + locationPath + CLOSING_BRACKET);
					} else {
						xpath = OPENING_BRACKET + locationPath + CLOSING_BRACKET;
					}
				}
			}
			newAttr.setValue(xpath);
			addOperation(new ReplaceNode(oldAttr, newAttr, notification));
		}

	}

}
