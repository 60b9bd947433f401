/*
 * Model node for the fallback element, with no attributes of its own.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;

import java.util.Iterator;

public class Fallback extends XslElement {

	public Fallback( Iterator<?> namespaces) {
		super(Constants.XSL_FALLBACK, namespaces);
	}

	public Fallback() {
		this( EMPTY_ITERATOR);
	}

}
