/*
 * Models the XSLT attribute instruction: the constructor registers its attribute rules, with only
 * name required, and asAttribute turns the current name and namespace values into a plain XML
 * attribute model. No child-element rules are overridden here.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

import javax.xml.namespace.QName;

public class Attribute extends XslElement {

	public Attribute(Iterator<?> namespaces) {
		super(Constants.XSL_ATTRIBUTE, namespaces);
		
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.AVT, DefaultDeclaration.REQUIRED));
		internalAtts.add(new InternalAttribute(Constants.NAMESPACE,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.SEPARATOR,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.TYPE,AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.VALIDATION,AttributeType.VALIDATION_TYPE, DefaultDeclaration.OPTIONAL));
		
	}
	
	public Attribute() {
		this(EMPTY_ITERATOR);
	}
	

	 /**
	  * Reads the namespace and name attributes and replaces a missing one with an empty string, so
	  * an element with name "id" and no namespace yields QName("", "id"); the value false is
	  * passed on unchanged to the xml Attribute constructor.
	  */
	 public de.lanritro.designer.esb.xsl.model.xml.Attribute asAttribute() {
		 
		 de.lanritro.designer.esb.xsl.model.xml.Attribute attNamespace =  getAttribute(Constants.NAMESPACE);
		 de.lanritro.designer.esb.xsl.model.xml.Attribute attName =  getAttribute(Constants.NAME);
		 
		String ns = attNamespace==null ? "" : attNamespace.getValue(); 
		String name = attName==null ? "" : attName.getValue(); 
		 
		 return new de.lanritro.designer.esb.xsl.model.xml.Attribute(new QName(ns, name), false);
		
	}

	
}
