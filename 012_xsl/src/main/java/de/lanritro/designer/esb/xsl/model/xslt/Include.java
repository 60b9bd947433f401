/*
 * Model node for the include element, with a required href URI and no child elements allowed.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class Include extends XslElement {

	public Include( Iterator<?> namespaces) {
		super(Constants.XSL_INCLUDE, namespaces);
		internalAtts.add( new InternalAttribute( Constants.HREF, AttributeType.ANY_URI, DefaultDeclaration.REQUIRED));
	}

	public Include() {
		this( EMPTY_ITERATOR);
	}

	/**
	 * Returns an immutable empty map, so adding entries to the result throws
	 * UnsupportedOperationException.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		return Collections.emptyMap();
	}

}
