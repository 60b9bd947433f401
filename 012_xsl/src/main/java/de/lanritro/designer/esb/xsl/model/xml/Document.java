/*
 * Root of the XML node tree. parse reads a document through StAX into Element, Comment,
 * ProcessingInstruction and Text children, keeping the start and end document events so write can
 * reproduce them. A schema locator of the form path#root produces a type context through
 * TypeContextFactory. Every insertion or removal then rebuilds the children: with a context, the
 * context supplies the complete child list; without one, virtual children are dropped and the rest
 * lose their context. Changing the locator notifies listeners through the notification buffer.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import de.lanritro.designer.esb.xsl.common.PathHelper;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.schema.ITypeContext;
import de.lanritro.designer.esb.xsl.model.schema.TypeContextFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.XMLEvent;

public class Document extends Node {
	/**
	 * setSchemaLocator fires a structure change through this buffer after the context has been
	 * replaced.
	 */
	public final NotificationBuffer notification = new NotificationBuffer();
	protected StartDocument startDocument;
	protected EndDocument endDocument;
	/**
	 * rebuildChildren may replace this list object entirely, so references to it can go stale.
	 */
	protected List<Node> children = new ArrayList<Node>();

	@Override
	public List<Node> getChildren() {
		// The pending rebuild runs lazily here, and the returned view is read-only, so changes
		// must go through appendChild, removeChild or the insert methods.
		if (rebuildChildren == true) {
			rebuildChildren();
			rebuildChildren = false;
		}
		return Collections.unmodifiableList(children);
	}

	@Override
	public void appendChild(Node newChild) {
		// The parent is set before adding so the rebuild sees the new child already attached.
		newChild.setParent(this);
        children.add(newChild);
        rebuildChildren();
	}

	@Override
	public void removeChild(Node node) {
		node.setParent(null);
		children.remove(node);
        rebuildChildren();
	}

	@Override
	public void insertBefore(Node target, Node newChild) {
		// If the target is not a child, the call does nothing and throws nothing.
		if(children.indexOf(target) != -1){
			newChild.setParent(this);
			children.add(children.indexOf(target), newChild);
            rebuildChildren();
		}
	}

	public void insertAfter(Node target, Node newChild) {
		if(children.indexOf(target) != -1){
			newChild.setParent(this);
            // The new node goes right after the target; for [a, b] with target a, it lands at
            // index 1, giving [a, new, b].
            children.add(children.indexOf(target) + 1, newChild);
            rebuildChildren();
        }
	}

	private URL url;

	protected static final XMLInputFactory xmlif = XMLInputFactory.newInstance();
	static {
		// With coalescing off, adjacent text and CDATA sections arrive as separate Characters
		// events, so each Text keeps its own CDATA flag.
		xmlif.setProperty("javax.xml.stream.isCoalescing", Boolean.FALSE);
	}

	public void setURL(URL url) {
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	public Element getRootElement() {
		for (Node node : getChildren())
			if (node instanceof Element)
				return (Element)node;
		return null;
	}

	private String schemaLocator;

	/**
	 * @param schemaLocator  A String formed like this: URL#ROOT, e.g. "http://www.w3.org/2001/XMLSchema#schema".
	 * @throws IOException
	 */
	public void setSchemaLocator(String schemaLocator, boolean check) throws IOException {
		// The locator is stored first, so if the check below throws an IOException, the new
		// locator is kept while the context is not updated.
		this.schemaLocator = schemaLocator;
		ITypeContext typeContext = null;
		if (schemaLocator != null) {
			if (check) {
				String urlString;
				// The schema path is resolved against this document's URL; if the result contains
				// "xstore:", everything before its first occurrence is cut off.
				urlString = PathHelper.getAbsoluteURL(schemaPath(), url).toString();

				int index;
				if ((index = urlString.indexOf("xstore:")) != -1)
					urlString = urlString.substring(index);
				// Opening and closing a stream only proves the schema can be read; any IOException
				// propagates to the caller.
				new URL(urlString).openStream().close();
			}
			typeContext = TypeContextFactory.createContext(url, schemaPath());
		}
		// A null locator passes a null context here.
		setContext(typeContext);

		this.notification.fireStructureChanged(this);
	}

	public String getSchemaLocator() {
		return schemaLocator;
	}

	/**
	 * For "types.xsd#order", schemaPath gives "types.xsd" and schemaRoot gives "order".
	 */
	public String schemaPath() {return (schemaLocator != null ? schemaLocator.split("#")[0] : null);}

	public String schemaRoot() {return (schemaLocator != null ? schemaLocator.split("#")[1] : null);}

	protected void rebuildChildren() {
		if (context != null) {
			children = context.getAllChildren(this, children, true);
		} else {
			nullifyContext();
		}
	}

	private void nullifyContext() {
		// Removing through the iterator avoids a ConcurrentModificationException while virtual
		// children are dropped.
		for (Iterator<Node> i = children.iterator(); i.hasNext();) {
			Node child = i.next();
			if (child.isVirtual())
				i.remove();
			else
				child.setContext(null);
		}
	}

	@Override
	public Document getOwnerDocument() {
		return this;
	}

	public static Document parse(URL url) throws XMLStreamException, IOException {
		// The stream is closed in the finally block even when parsing fails, and errors on close
		// are ignored.
		InputStream is = url.openStream();

		try {
			XMLEventReader reader;
			// The factory is one static instance shared by all callers, so creating readers is
			// serialized on it.
			synchronized (xmlif) {
				reader = xmlif.createXMLEventReader(url.toString(), is);
			}
			return parse(url, reader);
		} finally {
			try {
				is.close();
			} catch (IOException ignore) {}
		}
	}

	private static Document parse(URL url, XMLEventReader reader) throws XMLStreamException {
		Document doc = new Document();
		doc.url = url;
		// The first event must be a StartDocument, or the cast fails.
		doc.startDocument = (StartDocument)reader.nextEvent();
		// Events of other kinds are collected in order and handed to flushUnknown, together with
		// the document, whenever a recognised node follows or the document ends.
		List<XMLEvent> unknownEvents = new ArrayList<XMLEvent>();
		while (reader.hasNext()) {
			XMLEvent nextEvent = reader.peek();
			if (nextEvent.isStartElement()) {	//StartElement
				unknownEvents = flushUnknown(doc, unknownEvents);
				// Only peek was used, so Element.parse receives the reader still positioned at the
				// start tag.
				Element.parse(reader, doc);
			}
			else if (nextEvent instanceof EndDocument) {
				flushUnknown(doc, unknownEvents);
				doc.endDocument = (EndDocument)reader.nextEvent();
			}
			else if (nextEvent instanceof javax.xml.stream.events.Comment) {
				unknownEvents = flushUnknown(doc, unknownEvents);
				javax.xml.stream.events.Comment comment = (javax.xml.stream.events.Comment)reader.nextEvent();
				doc.appendChild(new Comment(comment.getText()));
			}
			else if (nextEvent instanceof javax.xml.stream.events.ProcessingInstruction) {
				unknownEvents = flushUnknown(doc, unknownEvents);
				javax.xml.stream.events.ProcessingInstruction pi = (javax.xml.stream.events.ProcessingInstruction)reader.nextEvent();
				doc.appendChild(new ProcessingInstruction(pi.getTarget(), pi.getData()));
			}
			else if (nextEvent.isCharacters()) {
				Characters characters = reader.nextEvent().asCharacters();
				// The whitespace, ignorable-whitespace and CDATA flags are kept alongside the text
				// for writing it back.
				doc.appendChild(new Text(characters.getData(), characters.isWhiteSpace(), characters.isIgnorableWhiteSpace(), characters.isCData()));
			}
			else
				unknownEvents.add(reader.nextEvent());
		}
		return doc;
	}

	@Override
	public void write(XMLEventWriter writer) throws XMLStreamException {
		// startDocument and endDocument are set only by parse, and the children field is written
		// directly without a pending rebuild.
		writer.add(startDocument);
		for (Node child : children) {
			child.write(writer);
		}
		writer.add(endDocument);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(getClass().getName()).append(" [").append(url != null ? url.toString() : "").append("]").toString();
	}

	@Override
	public Node copy() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Node selectSingleNode(String xpath) {
		// A path not starting with '/' gets one prepended, so "a/b" is evaluated as "/a/b" from
		// the root element.
		return getRootElement().selectSingleNode(xpath.charAt(0) == '/' ? xpath : new StringBuilder().append('/').append(xpath).toString());
	}

    public String getEncoding() {
        // The encoding comes from the declaration in the start document event recorded by parse.
        return startDocument.getCharacterEncodingScheme();
    }

}
