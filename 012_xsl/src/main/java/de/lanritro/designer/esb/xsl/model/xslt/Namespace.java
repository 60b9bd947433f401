/*
 * Describes the element named by Constants.XSL_NAMESPACE. It has a required name, given as an
 * attribute value template, and an optional select expression, and it reports version
 * TWO_POINT_ZERO.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Namespace extends XslElement {
	public Namespace(Iterator<?> namespaces) {
		super(Constants.XSL_NAMESPACE,namespaces);
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.AVT, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
	}
	
	public Namespace() {
	 this(EMPTY_ITERATOR);
	}
	
	/**
	 * Overrides the inherited version, so this element is always reported as 2.0 whatever the
	 * superclass returns.
	 */
	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}
}
