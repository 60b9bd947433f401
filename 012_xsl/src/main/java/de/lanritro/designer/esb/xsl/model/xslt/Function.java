/*
 * Model node for the element named by Constants.XSL_FUNCTION, with a required QName name, optional
 * override and as attributes, param children allowed zero or more times, and XSLT 2.0 as its
 * version.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class Function extends XslElement {

	public Function( Iterator<?> namespaces) {
		super(Constants.XSL_FUNCTION, namespaces);
		internalAtts.add( new InternalAttribute( Constants.NAME, AttributeType.QNAME, DefaultDeclaration.REQUIRED));
		internalAtts.add( new InternalAttribute( Constants.OVERRIDE, AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.AS, AttributeType.SEQUENCE_TYPE, DefaultDeclaration.OPTIONAL));
	}
	
	public Function() {
		this( EMPTY_ITERATOR);
	}	
	
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		// Adds param, allowed zero or more times, to the inherited set of allowed children.
		Map<QName, RegexQuantifier> possibleElements = super.getListOfPossibleChildElements();
		possibleElements.put(Constants.XSL_PARAM, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}

	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}

}
