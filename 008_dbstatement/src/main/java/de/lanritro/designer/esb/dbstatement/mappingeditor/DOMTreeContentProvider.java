/*
 * Feeds a tree viewer from a DOM document. A Document input shows only its root element; any other
 * input is treated as a parent whose children are listed. Children are rebuilt on every call, so
 * hasChildren walks all of them, and changes to the DOM appear on the next refresh.
 */
package de.lanritro.designer.esb.dbstatement.mappingeditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Content of a tree of a DOM document: its root element on top; an element's children are its attributes, then its
 * child elements (text is shown with its element, by the label provider).
 */
public class DOMTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		if (input instanceof Document) {
			Node root = ((Document) input).getDocumentElement();
			// A document without a root element gives an empty tree.
			return root == null ? new Object[0] : new Object[] { root };
		}
		return getChildren(input);
	}

	@Override
	public Object[] getChildren(Object parent) {
		List<Node> children = new ArrayList<>();
		// Only elements have children; attributes and all other nodes are leaves.
		if (parent instanceof Node && ((Node) parent).getNodeType() == Node.ELEMENT_NODE) {
			NamedNodeMap attributes = ((Node) parent).getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				children.add(attributes.item(i));
			}
			NodeList nodes = ((Node) parent).getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
					children.add(nodes.item(i));
				}
			}
		}
		return children.toArray();
	}

	@Override
	public Object getParent(Object element) {
		// In DOM, an attribute's getParentNode is null, so its owner element is returned instead.
		// This matches getChildren, which lists attributes under their element.
		if (element instanceof Attr) {
			return ((Attr) element).getOwnerElement();
		}
		return element instanceof Node ? ((Node) element).getParentNode() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
