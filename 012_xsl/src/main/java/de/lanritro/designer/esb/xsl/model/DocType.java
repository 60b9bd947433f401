package de.lanritro.designer.esb.xsl.model;

/**
 * Defines the type of a source document.
 * The DocType represents classes of elements
 * not specific elements.
 *
 */
public enum DocType {
		/**
		 * Declaration order fixes ordinal() and compareTo(), so reordering the constants changes
		 * any comparison or stored ordinal that relies on them.
		 */
		XSLT 			/** root is XSL:STYLESHEET with its legal namespace prefix */
	,	XSD 			/** root is XSD:SCHEMA with its legal namespace prefix */
	,	XML 			/** Any XML derivate */
	,	NON_XML 		/** All other, non-XML documents */
}
