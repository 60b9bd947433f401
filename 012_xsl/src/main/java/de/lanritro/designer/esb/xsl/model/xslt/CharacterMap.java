/*
 * Models the XSLT character-map declaration: a required QName name, an optional QNAMES
 * use-character-maps list, output-character children in any number, and TWO_POINT_ZERO as its
 * reported version.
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

public class CharacterMap extends XslElement {
	
	public CharacterMap(Iterator<?> namespaces) {
		super(Constants.XSL_CHARACTER_MAP, namespaces);
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.QNAME, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.USE_CHARACTER_MAPS,AttributeType.QNAMES, DefaultDeclaration.OPTIONAL));
	}
	
	public CharacterMap() {
		this(EMPTY_ITERATOR);
	}


	/**
	 * A new map is built on every call; ZERO_OR_MANY lets a character map with no output-character
	 * entries fit.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = new HashMap<>();
		possibleElements.put(Constants.XSL_OUTPUT_CHARACTER, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}


	/**
	 * Overrides the version so this element reports TWO_POINT_ZERO.
	 */
	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}

}
