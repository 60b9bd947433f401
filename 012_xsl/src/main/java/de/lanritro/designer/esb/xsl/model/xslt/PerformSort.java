/*
 * Describes the element named by Constants.XSL_PERFORM_SORT with an optional select expression and
 * version TWO_POINT_ZERO. Its child map is the inherited one extended by a sort entry.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class PerformSort extends XslElement {
	public PerformSort(Iterator<?> namespaces) {
		super(Constants.XSL_PERFORM_SORT,namespaces);
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
	}
		
	public PerformSort() {
	 this(EMPTY_ITERATOR);
	}
	
	/**
	 * Starts from the superclass map and adds XSL_SORT with quantifier ONE_ORE_MANY, so sort
	 * children must appear at least once alongside whatever the superclass allows; put replaces
	 * any sort entry the superclass map already had.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 Map<QName,RegexQuantifier> possibleElements = super.getListOfPossibleChildElements();
	 possibleElements.put(Constants.XSL_SORT, RegexQuantifier.ONE_ORE_MANY);
	 return possibleElements;	
	}
	
	@Override
	public XslVersion getXslVersion() {
	 return XslVersion.TWO_POINT_ZERO;
	}
}
