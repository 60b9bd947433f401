/*
 * Builds the root type context for a schema referenced from an XSLT file. The location is resolved
 * against the XSLT URL, and the kind of document found there decides whether an XSD schema or an
 * example XML or XSLT instance describes the allowed structure.
 */
package de.lanritro.designer.esb.xsl.model.schema;

import de.lanritro.designer.esb.xsl.common.PathHelper;
import de.lanritro.designer.esb.xsl.model.schema.xml.TypeContext;
import de.lanritro.designer.esb.xsl.model.schema.xml.XMLInstance;
import de.lanritro.designer.esb.xsl.model.schema.xsd.Helper;
import de.lanritro.designer.esb.xsl.model.xslt.DocumentScanner;
import de.lanritro.x4frontend.FrontEnd;

import java.net.URL;

public class TypeContextFactory {
	public static ITypeContext createContext(URL xsltURL, String schemaLocation) {
			URL schemaAbsolutePath = PathHelper.getAbsoluteURL(schemaLocation, xsltURL);
			// Any other document type gives null, and so does a failed instance parse.
			switch (DocumentScanner.getDocumentType(schemaAbsolutePath)) {
			case XSD:
				return createXSDContext(xsltURL, schemaLocation);
			case XML:
			case XSLT:
				return createXMLContext(xsltURL, schemaLocation);
			default:
				return null;
			}
	}

	private static ITypeContext createXMLContext(URL xsltURL, String schemaLocation) {
		// Parse errors are printed, logged through the front end and turned into null.
		try {
			URL xmlPath = PathHelper.getAbsoluteURL(schemaLocation, xsltURL);
			XMLInstance schema = XMLInstance.parse(xmlPath);
			return new TypeContext(schema, null);
		} catch (Exception e) {
			e.printStackTrace();
			FrontEnd.getDefault().logException(e);
		}
		return null;

	}

	private static ITypeContext createXSDContext(URL url, String schemaLocation) {
		URL AbsoluteschemaPath = PathHelper.getAbsoluteURL(schemaLocation, url);
		// A null node makes this a root context.
		return new de.lanritro.designer.esb.xsl.model.schema.xsd.TypeContext(new Helper(AbsoluteschemaPath), null);
	}
}
