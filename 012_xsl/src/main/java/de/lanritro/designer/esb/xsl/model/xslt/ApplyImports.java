/*
 * Models the XSLT apply-imports instruction, which registers no attributes of its own and allows
 * only with-param children, zero or more times.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class ApplyImports extends XslElement {
	
	public ApplyImports(Iterator<?> namespaces) {
		super(Constants.XSL_APPLY_IMPORTS, namespaces);
	}

	/**
	 * Uses EMPTY_ITERATOR, so no namespaces are passed to the superclass.
	 */
	public ApplyImports() {
		this(EMPTY_ITERATOR);
	}

	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = new HashMap<>();
		possibleElements.put(Constants.XSL_WITH_PARAM, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}

}
