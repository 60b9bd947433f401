/*
 * Models xsl:value-of as a LeafNode in the model tree, with no child map of its own. Of its three
 * attributes only select must be present.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.xml.LeafNode;

import java.util.Iterator;

/**
 * <xsl:value-of select="expression">
 * <parameter name="select">expression</parameter>
 * <parameter name="separator">string</parameter>
 * <parameter name="disable-output-escaping">yes|no</parameter>
 * </xsl:value-of>
 */
public class ValueOf extends XslElement implements LeafNode {

    public ValueOf(Iterator<?> namespaces) {
        super(Constants.XSL_VALUE_OF, namespaces);
        // select is required and parsed as an expression, separator is an attribute value
        // template, and disable-output-escaping takes yes or no.
        internalAtts.add(new InternalAttribute(Constants.SELECT, AttributeType.EXPRESSION, DefaultDeclaration.REQUIRED));
        internalAtts.add(new InternalAttribute(Constants.SEPARATOR, AttributeType.AVT, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.DISABLE_OUTPUT_ESCAPING, AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
    }

    public ValueOf() {
        this(EMPTY_ITERATOR);
    }
}
