/*
 * Describes the element named by Constants.XSL_NEXT_MATCH, which registers no attributes of its
 * own. It allows with-param and fallback children any number of times and reports version
 * TWO_POINT_ZERO.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class NextMatch extends XslElement {
	public NextMatch(Iterator<?> namespaces) {
		super(Constants.XSL_NEXT_MATCH,namespaces);
	}

	public NextMatch() {
	 this(EMPTY_ITERATOR);
	}
	
	/**
	 * Builds a new HashMap on each call instead of extending the inherited map, so these two
	 * children are the only ones allowed, and callers may change the result without affecting
	 * later calls.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 Map<QName,RegexQuantifier> possibleElements = new HashMap<QName,RegexQuantifier>();
	 possibleElements.put(Constants.XSL_WITH_PARAM, RegexQuantifier.ZERO_OR_MANY);
	 possibleElements.put(Constants.XSL_FALLBACK, RegexQuantifier.ZERO_OR_MANY);
	 return possibleElements;	
	}
	
	@Override
	public XslVersion getXslVersion() {
	 return XslVersion.TWO_POINT_ZERO;
	}
}
