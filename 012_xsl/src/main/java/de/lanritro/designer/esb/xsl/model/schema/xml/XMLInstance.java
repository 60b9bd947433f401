/*
 * Reads an XML document from a URL into Element outlines, one per top-level start element, and
 * remembers the URL; every parse shares one StAX factory.
 */
package de.lanritro.designer.esb.xsl.model.schema.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

public class XMLInstance {

    private List<Element> children = new ArrayList<Element>();
    private static final XMLInputFactory xmlif = XMLInputFactory.newInstance();
    static {
        // do not resolve external entities of parsed documents
        xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    }
    private URL url;

    public List<Element>getChildren() {
        return children;
    }

    private void appendChild(Element newChild) {
        // A null parent marks a top-level element, where Element.toString stops its path walk.
        newChild.setParent(null);
        children.add(newChild);
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    public static XMLInstance parse(URL url) throws XMLStreamException, IOException {
        InputStream is = url.openStream();
        try {
            return parse(url, xmlif.createXMLEventReader(url.toString(), is));
        } finally {
            // Close failures are ignored so they cannot replace the parse result or a parse
            // exception.
            try { is.close(); } catch (IOException e) { }
        }
    }

    private static XMLInstance parse(URL url, XMLEventReader reader) throws XMLStreamException {
        XMLInstance schema = new XMLInstance();
        schema.setURL(url);
        // Drops the first event, which a StAX reader reports as the start of the document.
        XMLEvent nextEvent = reader.nextEvent();

        // Each start element is parsed through its end tag; anything else between, such as
        // comments or the end of the document, is skipped.
        while (reader.hasNext()) {
            nextEvent = reader.peek();
            if (nextEvent.isStartElement())
                schema.appendChild(Element.parse(reader));
            else
                reader.nextEvent();
        }

        return schema;
    }
}
