/*
 * Checks an XPath expression by compiling it into an XEXPath; an empty string is rejected first,
 * and a JaxenException has its message appended to the invalid-XPath text.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;

import org.eclipse.jface.dialogs.IInputValidator;
import org.jaxen.JaxenException;

/**
 * validates an XPath expression entered in an input dialog
 */
public class XPathValidator implements IInputValidator {

    @Override
    public String isValid(final String newText) {
        try{
            if(newText.isEmpty()) {
                return CommonMessages.XPathValidator_EmptyXPathExpression;
            }
            // The instance is thrown away; construction alone detects syntax errors.
            new XEXPath(newText);
        } catch(final JaxenException e){
            return CommonMessages.XPathValidator_InvalidXPath + ": " + e.getMessage(); //$NON-NLS-1$
        }
        return null;
    }
}
