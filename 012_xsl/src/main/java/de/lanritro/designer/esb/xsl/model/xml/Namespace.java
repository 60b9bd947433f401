/*
 * Leaf node for one namespace declaration, a prefix and URI pair. A null prefix or URI is stored
 * as the empty string, so an empty prefix means the default namespace. The node writes nothing
 * itself; asEvent turns it into a StAX namespace event. Its sibling lookups index into the owning
 * element's namespace list rather than the child list.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import java.util.List;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * A namespace declaration.
 */
public class Namespace extends Node implements LeafNode {

    private final String uri;

    private final String prefix;

    public String getUri() {
        return uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public Namespace(String prefix, String uri) {
        // Normalizing null keeps the getters non-null, which the equals calls in NamedNode lookups
        // depend on.
        this.uri = uri == null ? "" : uri;
        this.prefix = prefix == null ? "" : prefix;
    }

    public Namespace(Node parent, String prefix, String uri) {
        this(prefix, uri);
        setParent(parent);
    }

    @Override
    public Node nextSibling() {
        // The parent must be an Element: a null parent throws NullPointerException and any other
        // type throws ClassCastException.
        List<Namespace> namespaces = ((Element) getParent()).getNamespaces();
        int nextIndex = namespaces.indexOf(this) + 1;
        return nextIndex < namespaces.size() ? namespaces.get(nextIndex) : null;
    }

    @Override
    public Node previousSibling() {
        List<Namespace> namespaces = ((Element) getParent()).getNamespaces();
        int nextIndex = namespaces.indexOf(this) - 1;
        if (nextIndex >= 0) {
            return namespaces.get(nextIndex);
        }
        return null;
    }

    public void write(XMLEventWriter writer) throws XMLStreamException {
        // noop
    }

    public XMLEvent asEvent() {
        return FACTORY.createNamespace(getPrefix(), getUri());
    }

    public Namespace createCopy() {
        // Unlike copy, this keeps the parent link.
        return new Namespace(getParent(), prefix, uri);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: prefix "x" and URI "u" give xmlns:x="u", while an empty prefix gives xmlns="u".
        sb.append("xmlns");
        if (prefix.length() > 0) {
            sb.append(':');
            sb.append(prefix);
        }
        sb.append("=\"");
        sb.append(uri);
        sb.append('"');
        return sb.toString();
    }

    @Override
    public Node copy() {
        return new Namespace(prefix, uri);
    }
}
