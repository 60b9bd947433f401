/*
 * Adapts the XML tree model to Jaxen's Navigator interface so that XPath expressions can be
 * evaluated over it, with one shared instance returned by getInstance. The child, parent and
 * attribute axes iterate the model's own lists. The namespace axis is built by merging
 * declarations from the root element down to the context element. String values, names and type
 * tests map onto the model's node classes. getDocument parses a referenced URL into a new
 * Document, and parseXPath builds XEXPath objects with alternative evaluation on.
 */
package de.lanritro.designer.esb.xsl.model.xpath;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xml.Text;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.jaxen.DefaultNavigator;
import org.jaxen.FunctionCallException;
import org.jaxen.JaxenConstants;
import org.jaxen.Navigator;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.util.SingleObjectIterator;

/**
 * Implements those parts of the Jaxen specification related to the document navigation methods
 */
public class DocumentNavigator extends DefaultNavigator {

    private static final long serialVersionUID = -4454242408531813570L;

    private static final DocumentNavigator SINGLETON = new DocumentNavigator();

    public static Navigator getInstance() {
        return SINGLETON;
    }

    public Object getDocument(String url) throws FunctionCallException {
        String copy = url;
        // A reference with no colon is treated as a file path, e.g. data.xml becomes
        // file:data.xml; anything with a colon goes to URL unchanged.
        if (copy.indexOf(':') == -1) {
            copy = "file:" + copy;
        }
        // Each of the three failure kinds is rethrown as a FunctionCallException that carries a
        // prefixed message and the original cause.
        try {
            return Document.parse(new URL(copy));
        } catch (MalformedURLException e) {
            throw new FunctionCallException(CommonMessages.DocumentNavigator_MalformedURLException + e.getMessage(), e);
        } catch (XMLStreamException e) {
            throw new FunctionCallException(CommonMessages.DocumentNavigator_XMLStreamException + e.getMessage(), e);
        } catch (IOException e) {
            throw new FunctionCallException(CommonMessages.DocumentNavigator_IOException + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public Iterator<?> getChildAxisIterator(Object contextNode) {
        // Leaf nodes inherit the empty child list from Node, so their child axis is empty.
        return ((Node) contextNode).getChildren().iterator();
    }

    @SuppressWarnings("unchecked")
    public Iterator<?> getParentAxisIterator(Object o) {
        Node parent = ((Node) o).getParent();
        // The parent axis holds at most one node: the parent, or nothing at the root.
        return parent != null ? new SingleObjectIterator(parent) : JaxenConstants.EMPTY_ITERATOR;
    }

    public Object getParentNode(Object o) {
        // Unlike the other accessors, a non-Node argument yields null instead of a
        // ClassCastException.
        return o instanceof Node ? ((Node) o).getParent() : null;
    }

    public Object getDocumentNode(Object contextNode) {
        return ((Node) contextNode).getOwnerDocument();
    }

    public Iterator<?> getAttributeAxisIterator(Object contextNode) {
        if (isElement(contextNode)) {
            return ((Element) contextNode).getAttributes().iterator();
        } else {
            return JaxenConstants.EMPTY_ITERATOR;
        }
    }

    @Override
    public Iterator<?> getNamespaceAxisIterator(Object o) {

        if (!isElement(o)) {
            return JaxenConstants.EMPTY_ITERATOR;
        }

        // Keyed by prefix, so a deeper declaration of the same prefix overwrites an outer one.
        // Example: root binds a to u1 and the child binds a to u2, so the child's axis yields a to
        // u2.
        Map<String, Namespace> nsMap = new HashMap<String, Namespace>();

        final LinkedList<Element> path = new LinkedList<Element>();
        Element e = (Element) o;
        path.add(0, e);
        // Prepends each Element ancestor, so path runs root-first; it stops at the first parent
        // that is not an Element.
        while (e.getParent() instanceof Element) {
            e = (Element) e.getParent();
            path.add(0, e);
        }

        // XPath 1.0 spec: The XML namespace is always defined
        nsMap.put("xml", new Namespace(path.getFirst(), "xml", "http://www.w3.org/XML/1998/namespace"));

        for (Element step : path) {
            for (Namespace namespace : step.getNamespaces()) {
                // createCopy gives fresh nodes on each call, parented to the declaring element
                // rather than to o; HashMap leaves the iteration order unspecified.
                nsMap.put(namespace.getPrefix(), namespace.createCopy());
            }
        }

        return nsMap.values().iterator();

    }

    public String translateNamespacePrefixToUri(String prefix, Object element) {
        // The argument must be an Element; unbound prefixes give null after the lookup climbs
        // Element ancestors.
        return ((Element) element).getNamespaceURI(prefix);
    }

    public String getAttributeName(Object attr) {
        return ((Attribute) attr).getName().getLocalPart();
    }

    public String getAttributeNamespaceUri(Object attr) {
        return ((Attribute) attr).getName().getNamespaceURI();
    }

    public String getAttributeQName(Object attr) {
        QName qName = ((Attribute) attr).getName();
        return getQNameAsString(qName);
    }

    private String getQNameAsString(QName qName) {
        StringBuilder sb = new StringBuilder();
        // Example: prefix "xsl" and local part "template" give "xsl:template"; an empty prefix
        // gives only the local part.
        if (!qName.getPrefix().equals("")) {
            sb.append(qName.getPrefix());
            sb.append(':');
        }
        sb.append(qName.getLocalPart());
        return sb.toString();
    }

    public String getAttributeStringValue(Object attr) {
        return ((Attribute) attr).getValue();
    }

    public String getCommentStringValue(Object comment) {
        return ((Comment) comment).getText();
    }

    public String getElementName(Object element) {
        return ((Element) element).getName().getLocalPart();
    }

    public String getElementNamespaceUri(Object element) {
        return ((Element) element).getName().getNamespaceURI();
    }

    public String getElementQName(Object element) {
        QName qName = ((Element) element).getName();
        return getQNameAsString(qName);
    }

    /**
     * Concatenates Text content of all descendant elements in document order, and skips comments,
     * processing instructions and IgnoredNode events. Example: a containing x, b with y, then z
     * gives "xyz".
     */
    public String getElementStringValue(Object element) {
        StringBuilder sb = new StringBuilder();
        for (Node node : ((Element) element).getChildren()) {
            if (node instanceof Element) {
                sb.append(getElementStringValue(node));
            } else if (node instanceof Text) {
                sb.append(((Text) node).getText());
            }
        }
        return sb.toString();
    }

    public String getNamespacePrefix(Object ns) {
        // Besides Namespace nodes, this also answers for elements and attributes, using the prefix
        // of their QName; any other object gives null.
        if (isElement(ns)) {
            return ((Element) ns).getName().getPrefix();
        } else if (isAttribute(ns)) {
            return ((Attribute) ns).getName().getPrefix();
        } else if (ns instanceof Namespace) {
            return ((Namespace) ns).getPrefix();
        } else {
            return null;
        }
    }

    public String getNamespaceStringValue(Object ns) {
        if (isElement(ns)) {
            return ((Element) ns).getName().getNamespaceURI();
        } else if (isAttribute(ns)) {
            return ((Attribute) ns).getName().getNamespaceURI();
        } else if (ns instanceof Namespace) {
            return ((Namespace) ns).getUri();
        } else {
            return null;
        }
    }

    public String getTextStringValue(Object text) {
        return ((Text) text).getText();
    }

    public String getProcessingInstructionData(Object o) {
        return ((ProcessingInstruction) o).getData();
    }

    public String getProcessingInstructionTarget(Object o) {
        return ((ProcessingInstruction) o).getTarget();
    }

    public boolean isAttribute(Object object) {
        return object instanceof Attribute;
    }

    public boolean isComment(Object object) {
        return object instanceof Comment;
    }

    public boolean isDocument(Object object) {
        return object instanceof Document;
    }

    public boolean isElement(Object object) {
        return object instanceof Element;
    }

    public boolean isNamespace(Object object) {
        return object instanceof Namespace;
    }

    public boolean isProcessingInstruction(Object object) {
        return object instanceof ProcessingInstruction;
    }

    public boolean isText(Object object) {
        return object instanceof Text;
    }

    public XPath parseXPath(String xpath) throws SAXPathException {
        // The one-argument XEXPath constructor turns on alternative evaluation.
        return new XEXPath(xpath);
    }
}
