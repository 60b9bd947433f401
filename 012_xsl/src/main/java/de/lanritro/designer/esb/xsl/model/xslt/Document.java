/*
 * Model node for the element named by Constants.XSL_DOCUMENT, declaring optional type and
 * validation attributes and reporting XSLT 2.0 as its version.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Document extends XslElement {

	public Document( Iterator<?> namespaces) {
		super(Constants.XSL_DOCUMENT, namespaces);
		internalAtts.add( new InternalAttribute( Constants.TYPE, AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.VALIDATION, AttributeType.VALIDATION_TYPE, DefaultDeclaration.OPTIONAL));
	}

	/**
	 * Delegates with an empty namespace iterator, for nodes created in code rather than parsed.
	 */
	public Document() {
		this( EMPTY_ITERATOR);
	}

	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}
	
}
