/*
 * Model node for the conditional element, whose single required attribute is the test expression.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class If extends XslElement {

	public If( Iterator<?> namespaces) {
		super(Constants.XSL_IF, namespaces);
		internalAtts.add( new InternalAttribute( Constants.TEST, AttributeType.EXPRESSION, DefaultDeclaration.REQUIRED));
	}

	public If() {
		this( EMPTY_ITERATOR);
	}

}
