/*
 * Checks a name typed for an xsl:variable. The name must be non-empty and unprefixed, and it must
 * form both a valid variable element and a valid element name. It also must not match a variable
 * already among the context element's children. When var is set, as in an edit dialog, keeping
 * var's current name is accepted without the sibling check.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Variable;

import java.text.MessageFormat;

import javax.xml.stream.XMLStreamException;

public class XSLVariableValidator extends AbstractValidator {

    /**
     * Its direct children are searched for variables with the same name.
     */
    private Element context = null;
    final private Variable var;

    public XSLVariableValidator(final Element context, final Variable var){
        this.context = context;
        this.var = var;
    }

    @Override
    public String isValid(final String newText) {
        try{
            if(newText.isEmpty()) {
                return CommonMessages.ElementValidator_EmptyElement;
            }
            // Rejecting a colon here also keeps prefixed names out of the generated element text
            // below.
            if(newText.contains(":")) { //$NON-NLS-1$
                return CommonMessages.Dialog_InvalidXSLVariableName;
            }
            // The input foo becomes the element text xsl:variable name="foo", so the whole text is
            // parsed as a variable declaration.
            final Variable xslVar = (Variable)StringProcessor.parseElement("xsl:variable name=\"" + newText + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            StringProcessor.parseElement(null, xslVar.getAttribute(Constants.NAME).getValue());
            // if var!=null then it's an edit-dialog
            // then we must not check against our own name
            if(var != null) {
                // An unchanged name in an edit returns valid at once; otherwise the variable would
                // clash with itself among the children.
                if(var.getAttribute(Constants.NAME).getValue().equals(xslVar.getAttribute(Constants.NAME).getValue())) {
                    return null;
                }
            }
            // Only direct children are compared, so a variable with the same name deeper down is
            // not reported.
            for(final Node n : context.getChildren()) {
                if(n instanceof Variable) {
                    if(((Variable)n).getAttribute(Constants.NAME).getValue().equals(xslVar.getAttribute(Constants.NAME).getValue())) {
                        return MessageFormat.format(CommonMessages.VariableValidator_ElementContainsVAriableErrorMessage,
                                                    context.getName().getLocalPart(), newText);
                    }
                }
            }
        } catch(final XMLStreamException e){
            return handleException(e);
        }
        return null;
    }
}
