/*
 * Describes the element named by Constants.XSL_NON_MATCHING_SUBSTRING, which has no attributes of
 * its own; it inherits its child rules and overrides only the version, to TWO_POINT_ZERO.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;

import java.util.Iterator;

public class NonMatchingSubstring extends XslElement {
	public NonMatchingSubstring(Iterator<?> namespaces) {
		super(Constants.XSL_NON_MATCHING_SUBSTRING,namespaces);
	}

	public NonMatchingSubstring() {
	 this(EMPTY_ITERATOR);
	}
	
	@Override
	public XslVersion getXslVersion() {
	 return XslVersion.TWO_POINT_ZERO;
	}
}
