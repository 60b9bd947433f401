/*
 * Reads a StAX event stream into an in-memory stylesheet document and writes it back out. The root
 * element must be the stylesheet or transform element named in Constants. Processing instructions
 * with the xe.source and xe.target families set the source and target strings instead of becoming
 * nodes. The first child that is a root template can be looked up after parsing, and
 * createEmptyDoc builds a new document around an empty stylesheet.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.XMLEvent;

/**
 * Helper class representing an XSL document.
 */
public class Doc extends de.lanritro.designer.esb.xsl.model.xml.Document {

	private String source;
	private String target;

	protected Doc() {}

	public String getTarget() {
		return target;
	}

	public String getSource() {
		return source;
	}

	public void setSource( String source) {
		this.source = source;
	}

	public void setTarget( String target) {
		this.target = target;
	}

	/**
	 * Only the direct children of the root element are searched, in document order, so the first
	 * root template found wins; returns null when none is marked as root.
	 */
	public Template getRootTemplate() {
		for (Node node : getRootElement().getChildren()) {
			if (node instanceof Template && ((Template) node).isRootTemplate()) {
				return (Template) node;
			}
		}
		return null;
	}

	/**
	 * The stream is always closed in the finally block, even when reader creation or parsing
	 * throws, and close failures are ignored; a null url gives the reader no system id.
	 */
	public static Doc parse( URL url, InputStream is) throws XMLStreamException {
		
		try {
			XMLEventReader reader;
			
			// Creating readers from the shared factory is serialized by locking on it.
			synchronized(xmlif) {
				if( url == null) {
					reader = xmlif.createXMLEventReader( null, is);
				} else {
					reader = xmlif.createXMLEventReader( url.toString(), is);
				}
			}
			return parse( url, reader);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * The url must be non-null here because its stream is opened directly; its text is also used
	 * as the reader's system id.
	 */
	public static Doc parse( URL url) throws XMLStreamException, IOException {
		
		return parse( url, url.openStream());
	}

	private static Doc parse( URL url, XMLEventReader reader) throws XMLStreamException {
		Doc doc = new Doc();
		doc.setURL( url);
		// The reader must still be at its first event, which is cast to StartDocument and fails
		// with a ClassCastException otherwise.
		doc.startDocument = (StartDocument)reader.nextEvent();
		List<XMLEvent> unknownEvents = new ArrayList<>();

		while (reader.hasNext()) {
			XMLEvent nextEvent = reader.peek();
			if (nextEvent.isProcessingInstruction()) {
				javax.xml.stream.events.ProcessingInstruction pi = (javax.xml.stream.events.ProcessingInstruction) reader
						.nextEvent();
				
				// A pipeline PI always sets the field, while a plain xe.source or xe.target only
				// fills a still-empty field, so the pipeline value wins in either order: xe.source
				// "a" followed by xe.source.pipeline "b" yields "b", and the reverse order also
				// yields "b".
				if( pi.getTarget().equals( "xe.source.pipeline")) {
					doc.source = pi.getData();
				} else if( pi.getTarget().equals( "xe.target.pipeline")) {
					doc.target = pi.getData();
				} else if( pi.getTarget().equals( "xe.source") && doc.source == null) {
					doc.source = pi.getData();
				} else if( pi.getTarget().equals( "xe.target") && doc.target == null) {
					doc.target = pi.getData();
				} else {
					// Unrecognized events held back so far are passed to flushUnknown before each
					// recognized node is appended, and the returned list replaces the old one.
					unknownEvents = flushUnknown( doc, unknownEvents);
					doc.appendChild( new de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction( pi.getTarget(),
							pi.getData()));
				}
			} else if (nextEvent.isStartElement()) {
				if( nextEvent.asStartElement().getName().equals(Constants.XSL_STYLESHEET) || nextEvent.asStartElement().getName().equals(Constants.XSL_TRANSFORM)) {
					unknownEvents = flushUnknown( doc, unknownEvents);
					de.lanritro.designer.esb.xsl.model.xml.Element.parse(reader, doc);
				} else {
					// Any root element other than stylesheet or transform stops parsing with a
					// message naming the found and the two accepted names.
					throw new XMLStreamException( MessageFormat.format( CommonMessages.General_Unsupported_Root, nextEvent.asStartElement().getName(), Constants.XSL_STYLESHEET, Constants.XSL_TRANSFORM));
				}
			} else if (nextEvent instanceof EndDocument) {
				unknownEvents = flushUnknown( doc, unknownEvents);
				doc.endDocument = (EndDocument) reader.nextEvent();
			} else if (nextEvent instanceof javax.xml.stream.events.Comment) {
				unknownEvents = flushUnknown( doc, unknownEvents);
				javax.xml.stream.events.Comment comment = (javax.xml.stream.events.Comment) reader
						.nextEvent();
				doc.appendChild(new de.lanritro.designer.esb.xsl.model.xml.Comment(comment.getText()));
			} else if (nextEvent.isCharacters()) {
				unknownEvents = flushUnknown( doc, unknownEvents);
				Characters characters = reader.nextEvent().asCharacters();
				doc.appendChild(new de.lanritro.designer.esb.xsl.model.xml.Text(characters.getData(),
						characters.isWhiteSpace(), characters
								.isIgnorableWhiteSpace(), characters.isCData()));
			} else {
				// Events of other kinds, such as a DTD, are held back rather than turned into
				// nodes.
				unknownEvents.add(reader.nextEvent());
			}
		}
		return doc;
	}

	/**
	 * Creates an empty document.
	 * 
	 * @return Empty document.
	 */
	public final static Doc createEmptyDoc() {
		// No URL is set here, unlike in parse.
		Doc doc = new Doc();
		doc.startDocument = FACTORY.createStartDocument();
		doc.endDocument = FACTORY.createEndDocument();
		doc.appendChild(Stylesheet.createEmptyStylesheet());
		return doc;
	}
	
	@Override
	public void write(XMLEventWriter writer) throws XMLStreamException {
		writer.add(startDocument);
		if( source != null) {
			writer.add( FACTORY.createProcessingInstruction( "xe.source", source));
		}
		// The target PI is written from getSchemaLocator(), not from the target field, and is
		// always written under the plain xe.target name even if it was read from a pipeline PI.
		if( getSchemaLocator() != null) {
			writer.add( FACTORY.createProcessingInstruction( "xe.target", getSchemaLocator()));
		}
		for( Node child: children) {
			child.write(writer);
		}
		writer.add(endDocument);
	}

}
