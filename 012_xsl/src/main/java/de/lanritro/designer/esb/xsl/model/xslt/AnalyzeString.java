/*
 * Models the XSLT analyze-string instruction: the constructor registers its attribute rules, and
 * the overrides describe which child elements may appear and which XSL version the element
 * reports.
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

public class AnalyzeString extends XslElement {

	public AnalyzeString(Iterator<?> namespaces) {
		super(Constants.XSL_ANALYZE_STRING, namespaces);
		
		// select is a required expression, while regex and flags are attribute value templates,
		// and only flags is optional.
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.REGEX,AttributeType.AVT, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.FLAGS,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
	}
	
	public AnalyzeString() {
		this(EMPTY_ITERATOR);
	}

	/**
	 * Builds a fresh map on each call; matching-substring and non-matching-substring may each
	 * appear at most once, and fallback any number of times.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = new HashMap<>();
		possibleElements.put(Constants.XSL_MATCHING_SUBSTRING, RegexQuantifier.ZERO_OR_ONE);
		possibleElements.put(Constants.XSL_NON_MATCHING_SUBSTRING, RegexQuantifier.ZERO_OR_ONE);
		possibleElements.put(Constants.XSL_FALLBACK, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}
	/**
	 * Reports TWO_POINT_ZERO for this element.
	 */
	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}

}
