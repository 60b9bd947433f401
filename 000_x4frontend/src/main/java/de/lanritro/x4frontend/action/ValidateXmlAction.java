/*
 * Callers set the editor and its text, call run, and then read isValid and getErrorMessage; each
 * run first clears the previous message. The first pass is a namespace-aware SAX parse that fails
 * on malformed text and, through SchemaHint, checks the root for an xsi schema attribute. Only
 * when one is found does a second pass validate, using a schema built from no sources, so the
 * document's own hints supply it. Both passes use the file's repository URL as system id, so
 * relative schema locations resolve against it.
 */
package de.lanritro.x4frontend.action;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Checks an editor's XML text: that it is well-formed and, when its root element names its schema
 * (xsi:schemaLocation or xsi:noNamespaceSchemaLocation), that it keeps to that schema. Relative schema locations are
 * read from the repository, beside the editor's file.
 */
public class ValidateXmlAction {

	private IEditorPart targetEditorPart;
	private String editorContent;
	private String errorMessage;

	public void setTargetEditorPart(IEditorPart targetEditorPart) {
		this.targetEditorPart = targetEditorPart;
	}

	public void setEditorContent(String editorContent) {
		this.editorContent = editorContent;
	}

	/**
	 * Validates the content; {@link #isValid()} and {@link #getErrorMessage()} tell the result.
	 */
	public void run() {
		errorMessage = null;
		// With no editor, or with an input that is not a repository file, the system id stays null
		// and relative locations have no base.
		RepositoryFile file = targetEditorPart == null ? null : targetEditorPart.getEditorInput().getAdapter(RepositoryFile.class);
		String systemId = file == null ? null : file.getPath().toXstoreUrl().toString();
		try {
			InputSource source = new InputSource(new StringReader(editorContent));
			source.setSystemId(systemId);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness lets SchemaHint match the attributes by the XML Schema instance
			// namespace URI rather than by their prefix.
			factory.setNamespaceAware(true);
			SchemaHint hint = new SchemaHint();
			factory.newSAXParser().parse(source, hint);
			if (hint.named) {
				// newSchema with no arguments gives a schema that loads whatever locations the
				// validated document names.
				SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema().newValidator()
						.validate(new StreamSource(new StringReader(editorContent), systemId));
			}
		} catch (SAXParseException e) {
			// A parse error from either pass is reported with its line number; the other exception
			// types below report their message alone.
			errorMessage = NLS.bind(Messages.ValidateXmlAction_line, e.getLineNumber(), e.getMessage());
		} catch (SAXException | IOException | ParserConfigurationException e) {
			errorMessage = e.getMessage();
		}
	}

	public boolean isValid() {
		return errorMessage == null;
	}

	/**
	 * @return the first error found, or null
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/** Tells whether the root element names its schema. */
	private static final class SchemaHint extends DefaultHandler {

		private boolean root = true;
		private boolean named;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Only the first startElement call, which is the root element, is checked; later
			// elements leave named as it is.
			if (root) {
				named = attributes.getIndex(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "schemaLocation") >= 0 //$NON-NLS-1$
						|| attributes.getIndex(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "noNamespaceSchemaLocation") >= 0; //$NON-NLS-1$
				root = false;
			}
		}
	}
}
