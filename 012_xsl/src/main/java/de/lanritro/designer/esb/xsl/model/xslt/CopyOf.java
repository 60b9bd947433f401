/*
 * Models the XSLT copy-of instruction as a leaf node: select is its one required attribute, and
 * the child-element rules list no permitted children.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;
import de.lanritro.designer.esb.xsl.model.xml.LeafNode;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class CopyOf extends XslElement implements LeafNode {
	
	public CopyOf(Iterator<?> namespaces) {
		super(Constants.XSL_COPYOF, namespaces);
		
		internalAtts.add(new InternalAttribute(Constants.SELECT,AttributeType.EXPRESSION, DefaultDeclaration.REQUIRED));
		// Apart from the required select, copy-namespaces, type and validation may all be left
		// out.
		internalAtts.add(new InternalAttribute(Constants.COPY_NAMESPACES,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.TYPE,AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.VALIDATION,AttributeType.VALIDATION_TYPE, DefaultDeclaration.OPTIONAL));
	}
	
	public CopyOf() {
		this(EMPTY_ITERATOR);
	}


	/**
	 * Collections.emptyMap is immutable, so unlike the elements that return a HashMap, a caller
	 * cannot add entries to this result; the empty map lists no permitted child element.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		return  Collections.emptyMap();
	}

}
