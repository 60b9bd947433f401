/*
 * Models the XSLT apply-templates instruction with two optional attributes, select as an
 * expression and mode as a mode value, and allows sort and with-param children in any number.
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

public class ApplyTemplates extends XslElement {
	
	public ApplyTemplates(Iterator<?> namespaces) {
		super(Constants.XSL_APPLY_TEMPLATES, namespaces);
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.MODE,AttributeType.MODE, DefaultDeclaration.OPTIONAL));
	}

	
	/**
	 * Delegates with EMPTY_ITERATOR, so the same attribute rules are registered as in the
	 * namespace-taking constructor.
	 */
	public ApplyTemplates() {
		this(EMPTY_ITERATOR);
	}


	/**
	 * A new HashMap is returned on each call; both entries are ZERO_OR_MANY, so an element with no
	 * children also fits these rules.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = new HashMap<>();
		possibleElements.put(Constants.XSL_SORT, RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_WITH_PARAM, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}
}
