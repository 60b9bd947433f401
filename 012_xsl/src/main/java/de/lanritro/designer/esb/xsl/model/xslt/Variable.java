/*
 * Models xsl:variable: name is required, while select and as are optional. A new variable starts
 * flagged as having an empty value. Setting an XPath re-checks that flag, and a warning is
 * reported while the element matches nodes and has both a select attribute and children.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

import javax.xml.namespace.QName;

public class Variable extends XslElement {

    /**
     * Cached warning text. While it is null, getWarningMessage falls back to the inherited
     * warning.
     */
    private String warningRespectChildren = null;

    public Variable(Iterator<?> namespaces) {
        super(Constants.XSL_VARIABLE, namespaces);
        internalAtts.add(new InternalAttribute(Constants.NAME, AttributeType.QNAME, DefaultDeclaration.REQUIRED));
        internalAtts.add(new InternalAttribute(Constants.SELECT, AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.AS, AttributeType.SEQUENCE_TYPE, DefaultDeclaration.OPTIONAL));
        // A new variable has neither a select expression nor children, so it starts marked as
        // empty.
        this.errorMessage = CommonMessages.Variable_empty_value;
    }

    public Variable() {
        this(EMPTY_ITERATOR);
    }

	@Override
    protected void setXPath(QName attName, String xpath) {
        super.setXPath(attName, xpath);
        // empty variable?
        if (xpath != null && !xpath.isEmpty()) {
            return;
        }
        if (getChildren().isEmpty()) {
            this.errorMessage = CommonMessages.Variable_empty_value;
        }
        // A null or empty expression always clears the cached warning, even when children exist.
        this.warningRespectChildren = null;
    }

    @Override
    public String getWarningMessage() {
        // Once set, the warning stays while the element keeps matching nodes, until it stops
        // matching or setXPath receives an empty expression.
        if (!isMatchingNodes()) {
            this.warningRespectChildren = null;
        }
        else if (!getChildren().isEmpty() && getAttribute(Constants.SELECT) != null) {
            this.warningRespectChildren = CommonMessages.Variable_warning;
        }
        return this.warningRespectChildren != null ? this.warningRespectChildren : super.getWarningMessage();
    }
}
