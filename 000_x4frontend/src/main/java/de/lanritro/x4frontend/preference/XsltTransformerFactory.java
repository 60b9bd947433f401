/*
 * Lets a setting choose which XSLT processor runs stylesheets; each constant builds a new
 * TransformerFactory on every call.
 */
package de.lanritro.x4frontend.preference;

import javax.xml.transform.TransformerFactory;

/**
 * The XSLT processors a stylesheet can be run with in the designer.
 */
public enum XsltTransformerFactory {
	/** The processor of the Java runtime (XSLT 1.0). */
	DEFAULT {
		@Override
		public TransformerFactory createFactory() {
			// newDefaultInstance ignores the javax.xml.transform.TransformerFactory system
			// property.
			return TransformerFactory.newDefaultInstance();
		}
	},
	/** Saxon (XSLT 2.0 and 3.0), as the X4 server runs stylesheets. */
	SAXON {
		@Override
		public TransformerFactory createFactory() {
			// Saxon is instantiated directly rather than through the factory lookup.
			return new net.sf.saxon.TransformerFactoryImpl();
		}
	};

	/**
	 * @return a new factory of the processor's transformers
	 */
	public abstract TransformerFactory createFactory();
}
