/*
 * Models the XSLT copy instruction by registering five optional attributes: copy-namespaces and
 * inherit-namespaces as yes-or-no values, use-attribute-sets as QNames, type as a QName and
 * validation as a validation type; child rules are not overridden.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Copy extends XslElement {

	public Copy(Iterator<?> namespaces) {
		super (Constants.XSL_COPY, namespaces);
		internalAtts.add(new InternalAttribute(Constants.COPY_NAMESPACES,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.INHERIT_NAMESPACES,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.USE_ATTRIBUTE_SETS, AttributeType.QNAMES, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.TYPE,AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.VALIDATION,AttributeType.VALIDATION_TYPE, DefaultDeclaration.OPTIONAL));
	}


	
	/**
	 * Delegates with EMPTY_ITERATOR, so the attribute rules match those of the other constructor.
	 */
	public Copy() {
		this(EMPTY_ITERATOR);
	}

	

}
