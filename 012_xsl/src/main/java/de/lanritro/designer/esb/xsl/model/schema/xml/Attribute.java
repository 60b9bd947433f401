// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.model.schema.xml;

import javax.xml.namespace.QName;

/**
 * An attribute name that a sample document uses on an element.
 */
public class Attribute implements Node {

	private final QName name;
	/**
	 * Null until setParent is called; equals and hashCode ignore it.
	 */
	private Node parent;

	public Attribute(QName name) {
		this.name = name;
	}

	@Override
	public QName getName() {
		return name;
	}

	@Override
	public Node getParent() {
		return parent;
	}

	@Override
	public void setParent(Node parent) {
		this.parent = parent;
	}

	/**
	 * Equality looks only at the qualified name, so an element keeps each attribute name once.
	 */
	@Override
	public boolean equals(Object obj) {
		// QName equality compares namespace URI and local part but not the prefix, so "a:id" and
		// "b:id" bound to the same namespace are equal.
		return obj instanceof Attribute && name.equals(((Attribute) obj).name);
	}

	@Override
	public int hashCode() {
		// Agrees with equals, so attributes behave as keys in hash sets and maps.
		return name.hashCode();
	}
}
