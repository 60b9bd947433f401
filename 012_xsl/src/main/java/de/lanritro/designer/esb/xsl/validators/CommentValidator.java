/*
 * Accepts comment text if StringProcessor.parseComment parses it; empty text is not rejected up
 * front, and a parse failure's message is returned instead.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.designer.esb.xsl.model.StringProcessor;

import javax.xml.stream.XMLStreamException;

public class CommentValidator extends AbstractValidator {

    @Override
    public String isValid(final String newText) {
        try{
            StringProcessor.parseComment(newText);
        } catch(final XMLStreamException e){
            return handleException(e);
        }
        return null;
    }
}
