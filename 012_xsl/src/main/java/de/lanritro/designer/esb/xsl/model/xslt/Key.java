/*
 * Model node for the key declaration, with a required QName name and match pattern, and optional
 * use expression and collation URI.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Key extends XslElement {

	public Key( Iterator<?> namespaces) {
		super(Constants.XSL_KEY, namespaces);
		internalAtts.add( new InternalAttribute( Constants.NAME, AttributeType.QNAME, DefaultDeclaration.REQUIRED));
		internalAtts.add( new InternalAttribute( Constants.MATCH, AttributeType.PATTERN, DefaultDeclaration.REQUIRED));
		internalAtts.add( new InternalAttribute( Constants.USE, AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.COLLATION, AttributeType.ANY_URI, DefaultDeclaration.OPTIONAL));
	}

	public Key() {
		this( EMPTY_ITERATOR);
	}

}
