package de.lanritro.designer.esb.xsl.common;

import de.lanritro.designer.esb.xsl.model.xslt.Doc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Scanner;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * Converts between the Doc model and XSLT text. Numeric references "&#" are escaped to "&amp;#" on
 * the way in and restored on the way out, so they survive as written.
 */
public class XslTextBridge {

	private static final String ESCAPED_AMP_PREFIX = "&amp;#";
	private static final String ESCAPED_AMP = "&amp;";
	private static final String BROKEN_ESCAPED_AMP = "&amp;amp;";
	private static final String UNESCAPED_AMP_PREFIX = "&#";

	/**
	 * Returns the text representation of the XSLT document.
	 * 
	 * @return the text of the whole XSLT document
	 * @throws XMLStreamException
	 *             if the model can not be written to the returned string
	 * @throws DocumentException
	 *             if the returned string is not valid XML
	 */
	public String extractText(Doc content) throws XMLStreamException,
			DocumentException {

		StringWriter stringWriter = new StringWriter();
		XMLOutputFactory output = XMLOutputFactory.newInstance();
		XMLEventWriter writer;
		writer = output.createXMLEventWriter(stringWriter);
		try {
			content.write(writer);
			writer.flush();
			String prevEditorText = stringWriter.toString();
			// The writer escapes the ampersand of restored text again. "&amp;#169;" therefore
			// comes out and must be turned back into "&#169;".
			prevEditorText = fixAmpHashtag(prevEditorText);
			// Only this exact single-quoted declaration is rewritten to double quotes.
			prevEditorText = prevEditorText.replace("<?xml version='1.0' encoding='UTF-8'?>", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// Parsed only to validate; the result is discarded. Invalid output surfaces as
			// DocumentException.
			DocumentHelper.parseText(prevEditorText);
			return prevEditorText;
		} finally {
			// The writer is closed even when writing or validation fails.
			writer.close();
		}
	}

	/**
	 * return escaped stream of given not escaped steam transform "&#" to "&amp;#"
	 * 
	 * @param in
	 * @return
	 */
	public InputStream escapedXmlStream(InputStream in) {

		String xmlAsString = convertStreamToString(in);
		xmlAsString = escapeAmpHashtag(xmlAsString);
		// The Scanner read and getBytes both use the platform default charset, so text is
		// re-encoded with the charset it was decoded with.
		InputStream escaped = new ByteArrayInputStream(xmlAsString.getBytes());
		return escaped;
	}

	/**
	 * transform every &amp; to &amp;amp;
	 * 
	 * @param xmlAsString
	 * @return
	 */
	public String escapeEscapedAmp(String xmlAsString) {

		// The constants hold no regex metacharacters, so replaceAll acts as a literal replace.
		return xmlAsString.replaceAll(ESCAPED_AMP, BROKEN_ESCAPED_AMP);
	}

	/**
	 * transform every &# to &amp;#
	 * 
	 * @param xmlAsString
	 * @return
	 */
	public String escapeAmpHashtag(String xmlAsString) {

		return xmlAsString.replaceAll(UNESCAPED_AMP_PREFIX, ESCAPED_AMP_PREFIX);
	}

	public String fixAmpHashtag(String input) {

		// Order matters: "&amp;#" is restored to "&#" first, then "&amp;amp;" goes back to
		// "&amp;".
		return fixBrokenAmpEscape(unescapeAmpHashtag(input));
	}

	private String unescapeAmpHashtag(String prevEditorText) {

		return prevEditorText.replaceAll(ESCAPED_AMP_PREFIX, UNESCAPED_AMP_PREFIX);
	}

	private String fixBrokenAmpEscape(String prevEditorText) {

		return prevEditorText.replaceAll(BROKEN_ESCAPED_AMP, ESCAPED_AMP);
	}

	private String convertStreamToString(InputStream is) {

		try (Scanner s = new Scanner(is)) {
			// "\\A" only matches at the start of input, so next() returns the whole stream. An
			// empty stream gives "".
			s.useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		}
	}
}
