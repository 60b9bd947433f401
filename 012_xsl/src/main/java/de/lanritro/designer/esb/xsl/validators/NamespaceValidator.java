/*
 * Checks namespace text by parsing it with StringProcessor.parseNamespace; empty text and parse
 * errors each yield a message, success yields null.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.StringProcessor;

import javax.xml.stream.XMLStreamException;

public class NamespaceValidator extends AbstractValidator {

    @Override
    public String isValid(final String newText) {
        try{
            if(newText.isEmpty()) {
                return CommonMessages.NamespaceValidator_EmptyNamespace;
            }
            // Result ignored; the call serves only to throw on invalid input.
            StringProcessor.parseNamespace(newText);
        } catch(final XMLStreamException e){
            return handleException(e);
        }
        return null;
    }
}
