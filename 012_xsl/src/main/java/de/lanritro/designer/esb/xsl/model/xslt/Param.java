/*
 * Describes the element named by Constants.XSL_PARAM. It has a required qualified name, an
 * optional select expression, an optional sequence type under as, and two optional yes-or-no
 * flags, required and tunnel. Its child rules and version are inherited.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Param extends XslElement {
	public Param(Iterator<?> namespaces) {
		super(Constants.XSL_PARAM,namespaces);
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.QNAME, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.AS,AttributeType.SEQUENCE_TYPE, DefaultDeclaration.OPTIONAL));
		// This required attribute is itself an optional yes-or-no flag on the element; it is
		// separate from DefaultDeclaration.REQUIRED, which here marks only the name attribute as
		// mandatory.
		internalAtts.add(new InternalAttribute(Constants.REQUIRED,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.TUNNEL,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
	}
	
	public Param() {
	 this(EMPTY_ITERATOR);
	}
}
