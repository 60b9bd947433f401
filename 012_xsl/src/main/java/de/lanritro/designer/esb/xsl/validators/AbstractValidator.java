package de.lanritro.designer.esb.xsl.validators;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.dialogs.IInputValidator;

public abstract class AbstractValidator implements IInputValidator {
    
    /**
     * Hilfsfunktion zum Behandeln der auftretenden Exception
     * @param e
     * @return String mit der Fehlermeldung
     */
    protected String handleException(final XMLStreamException e) {
        
        String message = e.getMessage();
        // Parser messages start with a row/column header line, so only the text after the first
        // line break is kept, without its "Message: " label.
        if(message.startsWith("ParseError at [row,col]:")) {
            message = message.substring(message.indexOf('\n') + 1).replace("Message: ", "");
        }
        return message;
    }
}
