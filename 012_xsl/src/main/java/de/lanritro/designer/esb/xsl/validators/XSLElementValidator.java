/*
 * Checks the text of an xsl:element instruction. The text is parsed into the XSLT element model,
 * its name attribute is read, prefixed names are refused, and the bare name must parse as an
 * element.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xslt.Element;

import javax.xml.stream.XMLStreamException;

public class XSLElementValidator extends AbstractValidator {

    @Override
    public String isValid(final String newText) {
        try{
            if(newText.isEmpty()) {
                return CommonMessages.ElementValidator_EmptyElement;
            }
            final Element xslElem = (Element)StringProcessor.parseElement(newText);
            final Attribute attName = xslElem.getAttribute(Constants.NAME);
            // Without a name attribute the empty string is used and is handed to the element
            // parser unchanged.
            final String name = attName == null? "" : attName.getValue(); //$NON-NLS-1$
            if(name.contains(":")){ //$NON-NLS-1$
                return CommonMessages.Dialog_InvalidXSLElementName;
            }
            // Parsing the name alone with a null context checks that it forms a valid element
            // name; the result is unused.
            StringProcessor.parseElement(null, name);
        } catch(final XMLStreamException e){
            return handleException(e);
        }
        return null;
    }
}
