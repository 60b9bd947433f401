/*
 * Describes the element named by Constants.XSL_NUMBER with eleven optional attribute descriptors
 * and an empty child map, so it carries attributes but no children. Each descriptor pairs an
 * attribute name with the type used to read its value. Value and select are expressions, level has
 * its own LEVEL type, count and from are patterns, and the remaining formatting settings are
 * attribute value templates. None of the eleven is marked required.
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

public class Number extends XslElement {
	public Number(Iterator<?> namespaces) {
		super(Constants.XSL_NUMBER,namespaces);
		internalAtts.add(new InternalAttribute(Constants.VALUE,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.LEVEL,AttributeType.LEVEL, DefaultDeclaration.OPTIONAL));
		// Count and from are typed PATTERN rather than EXPRESSION, so they are read as match
		// patterns and not as general expressions.
		internalAtts.add(new InternalAttribute(Constants.COUNT,AttributeType.PATTERN, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.FROM,AttributeType.PATTERN, DefaultDeclaration.OPTIONAL));
		// From here to the end of the constructor, all six formatting attributes are attribute
		// value templates, so their values may be computed when the stylesheet runs instead of
		// being fixed.
		internalAtts.add(new InternalAttribute(Constants.FORMAT,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.LANG,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.LETTER_VALUE,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.ORDINAL,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.GROUPING_SEPARATOR,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.GROUPING_SIZE,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
	}
	
	public Number() {
	 this(EMPTY_ITERATOR);
	}
	
	/**
	 * This is an immutable empty map, so no child element is permitted and the result cannot be
	 * added to.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 return Collections.emptyMap();	
	}
}
