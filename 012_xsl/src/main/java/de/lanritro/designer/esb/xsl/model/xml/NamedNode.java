/*
 * Base for tree nodes that carry a QName and their own namespace declarations. Each declaration is
 * kept as a Namespace whose parent is set to this node. Lookups by URI or by prefix search this
 * node's list first. They then climb through ancestors for as long as each parent is an Element,
 * and return null past the last one.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import de.lanritro.common.lang.CommonMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * {@link NamedNode} is the base class of {@link Element} and {@link Attribute}, all
 * {@link Node}s that have a {@link QName}.
 */
public abstract class NamedNode extends Node {

    protected final List<Namespace> namespaces = new ArrayList<Namespace>();

    private final QName name;

    protected static final Iterator<?> EMPTY_ITERATOR = Collections.emptyList().iterator();

    /**
     * Each item from the iterator must be a StAX Namespace event, or the cast throws
     * ClassCastException; a null iterator means no declarations.
     */
    public NamedNode(QName name, Iterator<?> namespaces) {
        this.name = name;
        if (namespaces != null) {
            while (namespaces.hasNext()) {
                javax.xml.stream.events.Namespace namespace
                        = (javax.xml.stream.events.Namespace) namespaces.next();
                Namespace ns = new Namespace(namespace.getPrefix(), namespace.getNamespaceURI());
                ns.setParent(this);
                this.namespaces.add(ns);
            }
        }
    }

    public NamedNode(QName name) {
        this(name, Collections.emptyList().iterator());
    }

    public QName getName() {
        return name;
    }

    /**
     * @return Note that the result is not guaranteed to contain the namespaces of ancestor nodes.
     */
    public List<Namespace> getNamespaces() {
        // The list is a read-only view, so callers change declarations only through the methods
        // below, which also keep parent links in step.
        return Collections.unmodifiableList(namespaces);
    }

    public void appendNamespace(Namespace ns) {
        ns.setParent(this);
        namespaces.add(ns);
    }

    public void insertBefore(Namespace sibling, Namespace ns) {
        // Namespace does not override equals in the shown code, so the sibling must be the very
        // same object already in this list.
        if (namespaces.indexOf(sibling) == -1) {
            throw new RuntimeException(CommonMessages.Element_NoSuchNamespace + sibling);
        }
        ns.setParent(this);
        // The new declaration takes the sibling's current index, which moves the sibling one place
        // later.
        namespaces.add(namespaces.indexOf(sibling), ns);
    }

    public void removeNamespace(Namespace ns) {
        namespaces.remove(ns);
        // The parent is cleared even if ns was not in this list.
        ns.setParent(null);
    }

    public Namespace getNamespace(String namespaceURI) {
        for (Namespace namespace : namespaces) {
            // getUri is never null, so a null namespaceURI argument simply never matches here.
            if (namespace.getUri().equals(namespaceURI)) {
                return namespace;
            }
        }
        if (getParent() != null && getParent() instanceof Element) {
            return ((Element) getParent()).getNamespace(namespaceURI);
        } else {
            return null;
        }
    }

    public String getNamespaceURI(String prefix) {
        for (Namespace namespace : namespaces) {
            // The default namespace is stored under the empty prefix, so passing "" finds it.
            if (namespace.getPrefix().equals(prefix)) {
                return namespace.getUri();
            }
        }
        if (getParent() != null && getParent() instanceof Element) {
            return ((Element) getParent()).getNamespaceURI(prefix);
        } else {
            return null;
        }
    }
}
