/*
 * Models the XSLT call-template instruction, whose only registered attribute is the required QName
 * name, with with-param children allowed zero or more times.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class CallTemplate extends XslElement{

	public CallTemplate(Iterator<?> namespaces) {
		super(Constants.XSL_CALL_TEMPLATE, namespaces);
		internalAtts.add(new InternalAttribute(Constants.NAME, AttributeType.QNAME, DefaultDeclaration.REQUIRED));
	}

	public CallTemplate() {
		this(EMPTY_ITERATOR);
	}
	

	/**
	 * Returns a fresh single-entry map on each call, so changes a caller makes to it do not carry
	 * over to later calls.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = new HashMap<>();
		possibleElements.put(Constants.XSL_WITH_PARAM, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}

}
