/*
 * Describes the element named by Constants.XSL_OUTPUT_CHARACTER, which pairs one character with a
 * replacement string. Both attributes are required, no child elements are allowed, and the version
 * is reported as TWO_POINT_ZERO.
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

public class OutputCharacter extends XslElement {
	public OutputCharacter(Iterator<?> namespaces) {
		super(Constants.XSL_OUTPUT_CHARACTER,namespaces);
		// The character attribute is typed CHAR while its replacement is typed STRING, so the two
		// values are checked by different attribute types.
		internalAtts.add(new InternalAttribute(Constants.CHARACTER,AttributeType.CHAR, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.STRING,AttributeType.STRING, DefaultDeclaration.REQUIRED));
	}
	
	public OutputCharacter() {
	 this(EMPTY_ITERATOR);
	}
	
	/**
	 * This is an immutable empty map, so no child is permitted.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 return Collections.emptyMap();	
	}
	
	@Override
	public XslVersion getXslVersion() {
	 return XslVersion.TWO_POINT_ZERO;
	}
}
