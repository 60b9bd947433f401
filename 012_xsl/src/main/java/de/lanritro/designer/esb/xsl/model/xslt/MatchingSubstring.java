/*
 * Model node for the matching-substring element, with no attributes of its own and XSLT 2.0 as its
 * version.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;

import java.util.Iterator;

public class MatchingSubstring extends XslElement {

	public MatchingSubstring( Iterator<?> namespaces) {
		super(Constants.XSL_MATCHING_SUBSTRING, namespaces);
	}

	public MatchingSubstring() {
		this( EMPTY_ITERATOR);
	}

	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}
	
}
