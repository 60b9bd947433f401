/*
 * Describes the element named by Constants.XSL_PROCESSING_INSTRUCTION. The name is required and
 * given as an attribute value template, select is an optional expression, and children and version
 * are inherited.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class ProcessingInstruction extends XslElement {
	public ProcessingInstruction(Iterator<?> namespaces) {
		super(Constants.XSL_PROCESSING_INSTRUCTION,namespaces);
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.AVT, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
	}
	/**
	 * Delegates with EMPTY_ITERATOR, so both constructors register the same two attributes.
	 */
	public ProcessingInstruction() {
	 this(EMPTY_ITERATOR);
	}
}
