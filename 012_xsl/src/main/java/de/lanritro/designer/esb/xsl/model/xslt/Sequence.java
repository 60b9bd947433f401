/*
 * Describes the element named by Constants.XSL_SEQUENCE with an optional select expression,
 * fallback as its only permitted child, and version TWO_POINT_ZERO.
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

public class Sequence extends XslElement {
	public Sequence(Iterator<?> namespaces) {
		super(Constants.XSL_SEQUENCE,namespaces);
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
	}
	
	public Sequence() {
	 this(EMPTY_ITERATOR);
	}
	
	/**
	 * Builds a new HashMap holding a single XSL_FALLBACK entry instead of extending the superclass
	 * map, so every other child, including any the superclass would allow, is excluded; each call
	 * returns a fresh map that callers may modify.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 Map<QName,RegexQuantifier> possibleElements = new HashMap<QName,RegexQuantifier>();
	 possibleElements.put(Constants.XSL_FALLBACK, RegexQuantifier.ZERO_OR_MANY);
	 return possibleElements;	
	}
	
	@Override
	public XslVersion getXslVersion() {
	 return XslVersion.TWO_POINT_ZERO;
	}
}
