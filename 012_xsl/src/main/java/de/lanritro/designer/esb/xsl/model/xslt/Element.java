/*
 * Model node for the element named by Constants.XSL_ELEMENT, declaring a required name, optional
 * namespace, inherit-namespaces, use-attribute-sets, type and validation attributes, and able to
 * produce a plain XML element from its name and namespace.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

import javax.xml.namespace.QName;

public class Element extends XslElement {

	public Element( Iterator<?> namespaces) {
		super(Constants.XSL_ELEMENT, namespaces);
		internalAtts.add( new InternalAttribute( Constants.NAME, AttributeType.AVT, DefaultDeclaration.REQUIRED));
		internalAtts.add( new InternalAttribute( Constants.NAMESPACE, AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.INHERIT_NAMESPACES, AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.USE_ATTRIBUTE_SETS, AttributeType.QNAMES, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.TYPE, AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.VALIDATION, AttributeType.VALIDATION_TYPE, DefaultDeclaration.OPTIONAL));
	}

	public Element() {
		this( EMPTY_ITERATOR);
	}
	
	/**
	 * Takes the QName from the namespace and name attribute values, using an empty string for each
	 * one that is missing. For example, name "order" with no namespace attribute gives QName("",
	 * "order"), and if neither attribute is present the local name is empty.
	 */
	public de.lanritro.designer.esb.xsl.model.xml.Element asElement() {
		
		de.lanritro.designer.esb.xsl.model.xml.Attribute attNamespace = getAttribute(Constants.NAMESPACE);
		de.lanritro.designer.esb.xsl.model.xml.Attribute attName = getAttribute(Constants.NAME);
		
		String ns = attNamespace == null ? "" : attNamespace.getValue();
		String name = attName == null ? "" : attName.getValue();
		
		return new de.lanritro.designer.esb.xsl.model.xml.Element( new QName(ns, name), false);
	}

}
