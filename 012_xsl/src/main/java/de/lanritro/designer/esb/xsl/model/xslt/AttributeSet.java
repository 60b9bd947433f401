/*
 * Models the XSLT attribute-set declaration, with a required QName name and an optional QNAMES
 * list of use-attribute-sets, and allows attribute children any number of times.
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

public class AttributeSet extends XslElement {

	public AttributeSet(Iterator<?> namespaces) {
		super(Constants.XSL_ATTRIBUTE_SET, namespaces);
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.QNAME, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.USE_ATTRIBUTE_SETS,AttributeType.QNAMES, DefaultDeclaration.OPTIONAL));
	}

	public AttributeSet() {
		this(EMPTY_ITERATOR);
	}


	/**
	 * Each call builds a new map holding one entry; ZERO_OR_MANY means an attribute set with no
	 * attribute children still fits.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = new HashMap<>();
		possibleElements.put(Constants.XSL_ATTRIBUTE, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}

}
