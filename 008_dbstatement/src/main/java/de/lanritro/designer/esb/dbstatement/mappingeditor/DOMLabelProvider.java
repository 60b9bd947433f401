/*
 * Turns DOM nodes into tree labels and uses the default label for anything that is not a node.
 */
package de.lanritro.designer.esb.dbstatement.mappingeditor;

import org.eclipse.jface.viewers.LabelProvider;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Labels DOM nodes: an attribute as @name = value, an element by its name, followed by = and its text when it holds
 * text only.
 */
public class DOMLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (!(element instanceof Node)) {
			return super.getText(element);
		}
		Node node = (Node) element;
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			return "@" + node.getNodeName() + " = " + node.getNodeValue(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// getTextContent collects the text of all descendants, so an element with child elements
		// is labelled by its name alone. For example, <id> 7 </id> gives id = 7, but
		// <customer><id>7</id></customer> gives customer.
		String text = node.getTextContent() == null ? "" : node.getTextContent().trim(); //$NON-NLS-1$
		return text.isEmpty() || hasChildElements(node) ? node.getNodeName() : node.getNodeName() + " = " + text; //$NON-NLS-1$
	}

	/**
	 * Only element children count; text and comment children do not.
	 */
	private static boolean hasChildElements(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}
}
