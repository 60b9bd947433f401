/*
 * Checks element text typed in a dialog by parsing it in the context of a fixed element; empty
 * text gets its own message, and null is returned when parsing succeeds.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Element;

import javax.xml.stream.XMLStreamException;

public class ElementValidator extends AbstractValidator {

    private final Element contextNode;

    public ElementValidator(final Element contextNode) {
        this.contextNode = contextNode;
    }

    @Override
    public String isValid(final String newText) {
        try{
            if(newText.isEmpty()) {
                return CommonMessages.ElementValidator_EmptyElement;
            }
            // The parsed element is discarded; only whether parseElement throws decides the
            // result.
            StringProcessor.parseElement(contextNode, newText);
        } catch(final XMLStreamException e){
            return handleException(e);
        }
        return null;
    }
}
