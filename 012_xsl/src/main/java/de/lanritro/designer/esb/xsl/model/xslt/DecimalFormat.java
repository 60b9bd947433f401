/*
 * Models the XSLT decimal-format declaration, which carries only attributes: every attribute it
 * registers is optional, and an immutable empty map lists no permitted children.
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

public class DecimalFormat extends XslElement {

	public DecimalFormat(Iterator<?> namespaces) {
		super(Constants.XSL_DECIMAL_FORMAT, namespaces);

		// name is an optional QName, so a declaration without a name still fits these rules.
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		// The single-symbol attributes (decimal-separator, grouping-separator, minus-sign,
		// percent, per-mille, zero-digit, digit and pattern-separator) use CHAR, while infinity
		// and NaN use STRING.
		internalAtts.add(new InternalAttribute(Constants.DECIMAL_SEPARATOR,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.GROUPING_SEPARATOR,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.INFINITY,AttributeType.STRING, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.MINUS_SIGN,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.NAN,AttributeType.STRING, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.PERCENT,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.PER_MILLE,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.ZERO_DIGIT,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.DIGIT,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.PATTERN_SEPARATOR,AttributeType.CHAR, DefaultDeclaration.OPTIONAL));
	}
	
	public DecimalFormat() {
		this(EMPTY_ITERATOR);
	}


	/**
	 * Returns Collections.emptyMap, so a caller that tries to add an entry gets an
	 * UnsupportedOperationException instead of changing the result seen by other calls.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		return  Collections.emptyMap();
	}
}
