package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.DocType;
import de.lanritro.x4frontend.FrontEnd;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Helper class for scanning a specific file.
 */
public class DocumentScanner {

	/**
	 * Reader creation is synchronized on this shared factory in every method.
	 */
	private static final XMLInputFactory xmlif = XMLInputFactory.newInstance();

	static {
		// Scanned documents must not pull in external entities
		xmlif.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}

	/**
	 * Scans a given URL for the XE Source path.
	 * 
	 * @param url
	 *            XML instance to be scanned for a source path.
	 * @return XE source path or <code>null</code>.
	 */
	public static String getXESourcePath( URL url) {
		// Returns the data of the first xe.source instruction up to the first '#', e.g.
		// "a/b.xml#x" gives "a/b.xml". Targets such as xe.source.pipeline do not match. Any
		// failure is logged and yields null.
		InputStream is = null;
		XMLEventReader reader = null;

		try {
			is = url.openStream();

			synchronized ( xmlif) {
				reader = xmlif.createXMLEventReader( url.toString(), is);
			}

			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();

				if (event.isProcessingInstruction()) {
					javax.xml.stream.events.ProcessingInstruction pi = (javax.xml.stream.events.ProcessingInstruction) event;
					if (pi.getTarget().equals( "xe.source")) {
						return pi.getData().split( "#")[0];
					}
				}
			}
		} catch (Exception ex) {
			FrontEnd.getDefault().logException( ex);
		} finally {
			closeResources( is, reader);
		}

		return null;
	}

	/**
	 * Scans a given URL for its document type.
	 * 
	 * @param url
	 *            Path to be scanned.
	 * @return Type of the document or {@link DocType#NON_XML} if resource is not
	 *         valid XML.
	 */
	public static DocType getDocumentType( URL url) {
		// Any exception, whether from opening the stream or from reading it, is reported as
		// NON_XML.
		InputStream is = null;
		XMLEventReader reader = null;

		try {
			is = url.openStream();
			return getDocumentType( url.toString(), is);
		} catch (Exception ex) {
			return DocType.NON_XML;
		} finally {
			closeResources( is, reader);
		}
	}
	
	/**
	 * Only the first start element is inspected, and the caller keeps ownership of the stream.
	 * Malformed input before that element throws instead of returning NON_XML.
	 */
	public static DocType getDocumentType( String id, InputStream is) throws XMLStreamException {

		XMLEventReader reader = null;

		synchronized (xmlif) {
			reader = xmlif.createXMLEventReader( id, is);
		}

		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			
			// The first element needs to be checked for its name and namespaces
			if( event.isStartElement()) {
				Iterator<?> namespaces = event.asStartElement().getNamespaces();
				QName name = event.asStartElement().getName();
				String elementNs = name.getNamespaceURI();
	
				while( namespaces.hasNext()) {
					javax.xml.stream.events.Namespace namespace = (javax.xml.stream.events.Namespace)namespaces.next();
					String ns = namespace.getNamespaceURI();
					// An XSLT namespace declaration on the root is enough, whatever the root's own
					// namespace. XSD also needs the root itself to be in the schema namespace.
					if( "http://www.w3.org/1999/XSL/Transform".equals( ns)) 
						return DocType.XSLT;
					else if( "http://www.w3.org/2001/XMLSchema".equals( ns)
							&& "http://www.w3.org/2001/XMLSchema".equals( elementNs)) {
						return DocType.XSD;
					}					
				}
				
				// The immediate namespace check here is OK. The first element should be the root element with namespace definitions.
				return DocType.XML;
			}
		}
		// Reached only when the input holds no element at all.
		return DocType.NON_XML;
	}

	/**
	 * Closes the resources passed as parameters.
	 * 
	 * @param inputStream
	 *            Resource to be closed.
	 * @param reader
	 *            Resource to be closed.
	 */
	private static void closeResources( final InputStream inputStream,
			final XMLEventReader reader) {
		// The reader is closed first. Closing it does not close the underlying stream, so both are
		// closed. Close failures are ignored.
		try {
			if (reader != null) {
				reader.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception ex) {
		}
	}
}
