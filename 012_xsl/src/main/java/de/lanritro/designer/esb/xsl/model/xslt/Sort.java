/*
 * Models the xsl:sort instruction. The constructor registers seven attributes, all optional:
 * select is parsed as an expression, stable as yes or no, and the other five as attribute value
 * templates. The no-argument constructor delegates with EMPTY_ITERATOR as the namespaces argument.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class Sort extends XslElement {

    public Sort(Iterator<?> namespaces) {
        super(Constants.XSL_SORT, namespaces);
        internalAtts.add(new InternalAttribute(Constants.SELECT, AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.LANG, AttributeType.AVT, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.DATA_TYPE, AttributeType.AVT, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.ORDER, AttributeType.AVT, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.CASE_ORDER, AttributeType.AVT, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.COLLATION, AttributeType.AVT, DefaultDeclaration.OPTIONAL));
        // stable is the only attribute here limited to a yes-or-no value.
        internalAtts.add(new InternalAttribute(Constants.STABLE, AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
    }

    public Sort() {
        this(EMPTY_ITERATOR);
    }
}
