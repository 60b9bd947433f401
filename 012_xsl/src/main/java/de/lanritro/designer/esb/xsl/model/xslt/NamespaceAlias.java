/*
 * Describes the element named by Constants.XSL_NAMESPACE_ALIAS. It has two required attributes,
 * the stylesheet prefix and the result prefix, both typed PREFIX_OR_DEFAULT, and it allows no
 * child elements.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class NamespaceAlias extends XslElement {
	public NamespaceAlias(Iterator<?> namespaces) {
		super(Constants.XSL_NAMESPACE_ALIAS,namespaces);
		internalAtts.add(new InternalAttribute(Constants.STYLESHEET_PREFIX,AttributeType.PREFIX_OR_DEFAULT, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.RESULT_PREFIX,AttributeType.PREFIX_OR_DEFAULT, DefaultDeclaration.REQUIRED));
	}

	public NamespaceAlias() {
	 this(EMPTY_ITERATOR);
	}

	/**
	 * Collections.emptyMap returns an immutable map, so callers can read that no child is allowed
	 * but must not add entries to the result.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 return Collections.emptyMap();	
	}
}
