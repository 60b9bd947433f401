/*
 * Models the XSLT comment instruction, registering only an optional select expression and leaving
 * child-element rules to the superclass.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Comment extends XslElement {

	public Comment(Iterator<?> namespaces) {
		super (Constants.XSL_COMMENT, namespaces);
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
	}
	
	/**
	 * Supplies EMPTY_ITERATOR, so no namespaces reach the superclass.
	 */
	public Comment() {
		this(EMPTY_ITERATOR);
	}
	

}
