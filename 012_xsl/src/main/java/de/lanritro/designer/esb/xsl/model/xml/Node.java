/*
 * Abstract base of the XML tree model. Each node keeps a parent link, an optional type context and
 * a free type string. By default a node has no children, and its child mutators throw
 * UnsupportedOperationException. Subclasses supply write, which emits StAX events, and copy.
 * Setting a different context raises two rebuild flags for the subclass rebuild hooks.
 * getOwnerDocument and toString climb the parent chain, and selectSingleNode runs XPath with
 * prefixes resolved from the nearest element.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.schema.ITypeContext;
import de.lanritro.designer.esb.xsl.model.xpath.NamespaceContext;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.jaxen.JaxenException;

/**
 * An XML document node.
 */
public abstract class Node {

	private final static List<Node> EMPTY_NODE_LIST = Collections.emptyList();

	protected static final XMLEventFactory FACTORY = XMLEventFactory.newInstance();

	private Node parent;

	private String type;

	/**
	 * @return whether this node is virtual; <code>false</code> by default.
	 */
	public boolean isVirtual() {
		return false;
	}

	/**
	 * @return <code>true</code> if a type context is set and this node is not in the XSLT namespace.
	 */
	public boolean isTyped() {
		if (getContext() == null) {
			return false;
		} else {
			// Nodes in the XSLT namespace count as untyped even when a context is set.
			return !getName().getNamespaceURI().equals("http://www.w3.org/1999/XSL/Transform");
		}
	}

	public boolean isAncestorOf(Node node) {
		if (node == null) {
			return false;
		}
		// A node counts as its own ancestor; otherwise the recursion climbs node's parents until
		// it finds a match or reaches the root.
		if (equals(node)) {
			return true;
		}
		if (node.getParent() != null && isAncestorOf(node.getParent())) {
			return true;
		}
		return false;
	}

	protected ITypeContext context;

	public ITypeContext getContext() {
		return context;
	}

	public void setContext(ITypeContext context) {
		// Setting the same context (the same reference) leaves the rebuild flags untouched.
		if (this.context == context) {
			return;
		}
		this.context = context;
		this.rebuildChildren = true;
		this.rebuildAttributes = true;
	}

	protected boolean rebuildChildren;

	protected boolean rebuildAttributes;

	protected void rebuildChildren() {}

	protected void rebuildAttributes() {}

	public Node getParent() {
		return parent;
	}

	protected void setParent(Node parent) {
		this.parent = parent;
	}

	public QName getName() {
		return Constants.EMPTY_NAME;
	}

	public List<Node> getChildren() {
		return EMPTY_NODE_LIST;
	}

	public void appendChild(Node child) {
		throw new UnsupportedOperationException();
	}

	public void removeChild(Node node) {
		throw new UnsupportedOperationException();
	}

	public void insertBefore(Node target, Node newChild) {
		throw new UnsupportedOperationException();
	}

	public Node nextSibling() {
		// The parent must be set, or this throws NullPointerException.
		List<Node> children = parent.getChildren();
		int nextIndex = children.indexOf(this) + 1;
		return nextIndex < children.size() ? children.get(nextIndex) : null;
	}

	public Node previousSibling() {
		List<Node> children = parent.getChildren();
		int previoustIndex = children.indexOf(this) - 1;
		if (previoustIndex >= 0) {
			return children.get(previoustIndex);
		}
		return null;
	}

	public Document getOwnerDocument() {
		// Climbs the parent chain; a node with no parent yields null unless its class overrides
		// this method.
		return getParent() == null ? null : getParent().getOwnerDocument();
	}

	public abstract void write(XMLEventWriter writer) throws XMLStreamException;

	/**
	 * Wraps the pending events into one IgnoredNode child of node and returns a fresh list for the
	 * next run. The IgnoredNode has already copied the old one. An empty list is returned
	 * unchanged and adds no child.
	 */
	protected static List<XMLEvent> flushUnknown(Node node, List<XMLEvent> events) {
		List<XMLEvent> copy = events;
		if (!events.isEmpty()) {
			node.appendChild(new IgnoredNode(events));
			copy = new ArrayList<XMLEvent>();
		}
		return copy;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		Node n = this;
		// Example: nodes named a, b, c from the root down build "a/b/c/", and the substring drops
		// the trailing slash to give "a/b/c".
		while (n != null) {
			sb.insert(0, '/');
			sb.insert(0, n.getName().getLocalPart());
			n = n.parent;
		}
		return sb.substring(0, sb.length() - 1);
	}

	public abstract Node copy();

	public Node selectSingleNode(String xpath) {
		try {
			XEXPath x = new XEXPath(xpath, false);
			// A node that is not an Element resolves prefixes through its parent; the cast throws
			// if that parent is not an Element.
			Element nsContextElement = (Element) (this instanceof Element ? this : getParent());
			x.setNamespaceContext(new NamespaceContext(nsContextElement));
			return (Node) x.selectSingleNode(this);
		} catch (JaxenException e) {
			// Turns the checked JaxenException into an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
