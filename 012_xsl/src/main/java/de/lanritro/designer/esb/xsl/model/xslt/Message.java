/*
 * Models the element named by Constants.XSL_MESSAGE by registering two optional attribute
 * descriptors: select, read as an expression, and terminate, read as an attribute value template.
 * Child rules and version are inherited unchanged.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Message extends XslElement {
	public Message(Iterator<?> namespaces) {
		super(Constants.XSL_MESSAGE,namespaces);
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.TERMINATE,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
	}
	
	/**
	 * Delegates with EMPTY_ITERATOR, so both constructors register the same two attributes.
	 */
	public Message() {
	 this(EMPTY_ITERATOR);
	}
}
