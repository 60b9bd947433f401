/*
 * Checks the text of an xsl:attribute instruction. The text is parsed as an element and cast to
 * the XSLT attribute model, then its name attribute is tested. Prefixed names are refused, and the
 * name must parse as an XML attribute name.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xslt.Attribute;

import javax.xml.stream.XMLStreamException;

public class XSLAttributeValidator extends AbstractValidator {

    @Override
    public String isValid(final String newText) {
        try{
            if(newText.isEmpty()) {
                return CommonMessages.ElementValidator_EmptyElement;
            }
            final Attribute xslAttr = (Attribute)StringProcessor.parseElement(newText);
            final de.lanritro.designer.esb.xsl.model.xml.Attribute attName = xslAttr.getAttribute(Constants.NAME);
            // A missing name attribute becomes the empty string, which then goes through the check
            // below as =""
            final String name = attName == null? "" : attName.getValue(); //$NON-NLS-1$
            if(name.contains(":")){ //$NON-NLS-1$
                return CommonMessages.Dialog_InvalidXSLAttributeName;
            }
            // Wraps the name as name="" so that the attribute parser checks the name syntax only;
            // null means no element context is used.
            StringProcessor.parseAttribute(null, name + "=\"\""); //$NON-NLS-1$
        } catch(final XMLStreamException e){
            return handleException(e);
        }
        return null;
    }
}
