/*
 * Builds a name-only outline of an XML instance from StAX events, keeping element and attribute
 * names and skipping text and other events. Same-named sibling elements merge into one child
 * holding the union of their attributes and children. Equality and hashing use the name alone, so
 * the two LinkedHashMaps act as ordered sets keyed by name.
 */
package de.lanritro.designer.esb.xsl.model.schema.xml;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class Element implements Node {

    private final QName     name;
    private Node            parent;
    /**
     * Each child maps to itself so that get can return the stored child whose name equals a new
     * one's; iteration follows first occurrence.
     */
    private final Map<Element, Element>      children   = new LinkedHashMap<Element, Element>();
    private final Map<Attribute, Attribute>  attributes = new LinkedHashMap<Attribute, Attribute>();

    private Element(QName name) {
        this.name = name;
    }

    /**
     * The reader's next event must be a start element; on return the reader sits just past the
     * matching end tag, so a caller can keep reading siblings.
     */
    public static Element parse(XMLEventReader reader) throws XMLStreamException {
        StartElement se = reader.nextEvent().asStartElement();

        Element e = new Element(se.getName());
        appendAttributes(e, se.getAttributes());

        while (reader.hasNext()) {
            XMLEvent nextEvent = reader.peek();
            if (nextEvent.isStartElement()) {
                e.appendChild(parse(reader));
            } else if (nextEvent.isEndElement()) {
                assert(se.getName().equals(nextEvent.asEndElement().getName()));
                reader.nextEvent();  // get the EndElement
                break;
            } else
                reader.nextEvent();
        }

        return e;
    }

    private static void appendAttributes(Element e, Iterator<?> attributes) {
        while (attributes.hasNext()) {
            javax.xml.stream.events.Attribute att = (javax.xml.stream.events.Attribute) attributes.next();
            e.appendAttribute(new Attribute(att.getName()));
        }
    }

    public QName getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    private void appendChild(Element node) {
        // Example: <a><b x="1"/><b y="2"><c/></b></a> gives one child b with attributes x and y
        // and child c; the second b is dropped once its parts are moved and reparented.
        node.setParent(this);
        // Do we have already a node with same name?
        Element e = children.get(node);
        if (e != null)  // ... then extend it by new node's attributes/children
            e.extendDefinition(node);
        else
            children.put(node, node);
    }

    private void extendDefinition(Element newMyself) {
        // Add new node's attributes/children to myself
        for (Attribute a : newMyself.getAttributes())
            appendAttribute(a);
        for (Element child : newMyself.getChildren())
            appendChild(child);
    }

    public Collection<Element> getChildren() {
        return children.values();
    }

    /**
     * setParent runs before the duplicate check, so an attribute that is not stored still points
     * at this element.
     */
    private void appendAttribute(Attribute a) {
        a.setParent(this);
        if (attributes.get(a) == null)
            attributes.put(a, a);
    }

    public Collection<Attribute> getAttributes() {
        return attributes.values();
    }

    public boolean equals(Object obj) {
        if (obj instanceof Element)
            return name.equals(((Element)obj).name);
        else
            return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        // For c under b under top-level a this prepends to build "a/b/c/", then drops the trailing
        // slash to return "a/b/c"; the walk ends at the null parent.
        StringBuilder sb = new StringBuilder();
        Node n = this;
        while (n != null) {
            sb.insert(0, '/');
            sb.insert(0, n.getName().getLocalPart());
            n = n.getParent();
        }

        return sb.substring(0, sb.length()-1);
    }
}
