/*
 * Shared view of elements and attributes: qualified name plus settable parent.
 */
package de.lanritro.designer.esb.xsl.model.schema.xml;

import javax.xml.namespace.QName;

public interface Node {
    public Node getParent();

    public void setParent(Node parent);

    public QName getName();
}
