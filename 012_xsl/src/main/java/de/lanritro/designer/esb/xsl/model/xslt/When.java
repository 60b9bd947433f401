/*
 * Models xsl:when. Its test attribute is required and parsed as an expression, and its allowed
 * children come from the inherited rules, which it does not override.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class When extends XslElement {

    public When(Iterator<?> namespaces) {
        super(Constants.XSL_WHEN, namespaces);
        internalAtts.add(new InternalAttribute(Constants.TEST, AttributeType.EXPRESSION, DefaultDeclaration.REQUIRED));
    }

    public When() {
        this(EMPTY_ITERATOR);
    }
}
