/*
 * Describes the element named by Constants.XSL_PRESERVE_SPACE with a single required attribute,
 * elements, typed NAMETESTS, and no child elements; the version is inherited.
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

public class PreserveSpace extends XslElement {
	public PreserveSpace(Iterator<?> namespaces) {
		super(Constants.XSL_PRESERVE_SPACE,namespaces);
		internalAtts.add(new InternalAttribute(Constants.ELEMENTS,AttributeType.NAMETESTS, DefaultDeclaration.REQUIRED));
	}
	
	public PreserveSpace() {
	 this(EMPTY_ITERATOR);
	}
	/**
	 * This is an immutable empty map, so no child may appear and callers cannot add to the result.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 return Collections.emptyMap();	
	}
}
