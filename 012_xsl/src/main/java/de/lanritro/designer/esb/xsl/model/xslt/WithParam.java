/*
 * Models xsl:with-param. name is a required QName. select, as and tunnel are optional and are
 * typed as an expression, a sequence type and a yes-or-no flag. The no-argument constructor passes
 * EMPTY_ITERATOR as the namespaces argument.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class WithParam extends XslElement {

    public WithParam(Iterator<?> namespaces) {
        super(Constants.XSL_WITH_PARAM, namespaces);
        internalAtts.add(new InternalAttribute(Constants.NAME, AttributeType.QNAME, DefaultDeclaration.REQUIRED));
        internalAtts.add(new InternalAttribute(Constants.SELECT, AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.AS, AttributeType.SEQUENCE_TYPE, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.TUNNEL, AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
    }

    public WithParam() {
        this(EMPTY_ITERATOR);
    }
}
