/*
 * Resolves XPath prefixes through the given node's namespace lookup, caching each answer per
 * prefix.
 */
package de.lanritro.designer.esb.xsl.model.xpath;

import de.lanritro.designer.esb.xsl.model.xml.NamedNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves namespace prefixes in xpath expressions. Prefixes
 * are resolved relative to the given xml document.
 */
public class NamespaceContext implements org.jaxen.NamespaceContext {

    private final NamedNode element;

    private final Map<String, String> namespaces = new HashMap<String, String>();

    public NamespaceContext(NamedNode element) {
        this.element = element;
    }

    public String translateNamespacePrefixToUri(String prefix) {
        String nsURI = (String) namespaces.get(prefix);
        // A cached null looks the same as a missing entry, so unbound prefixes are looked up again
        // on every call.
        if (nsURI == null) {
            nsURI = element.getNamespaceURI(prefix);
            namespaces.put(prefix, nsURI);
        }
        return nsURI;
    }

}
