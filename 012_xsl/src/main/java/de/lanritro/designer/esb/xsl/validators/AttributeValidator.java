/*
 * Checks text typed for an XML attribute on one element. The text is parsed into an attribute in
 * the element's context and is rejected if it is empty, is one of the element's internal
 * attributes, or repeats a name the element already has. The constructor copies the element's
 * attributes into a name-keyed map, and isValid looks up duplicates there. Parse errors become the
 * message from handleException, and null means valid.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

public class AttributeValidator extends AbstractValidator {

    private Element node = null;
    /**
     * Filled once in the constructor, so attributes added to the element afterwards are not seen
     * as duplicates.
     */
    private final Map<QName, Attribute> attributes = new HashMap<QName, Attribute>();
    private final Attribute attr;
    private final boolean edit;

    public AttributeValidator(final Element contextNode, final Attribute attr, final boolean edit) {
        node = contextNode;
        this.attr = attr;
        this.edit = edit;
        for(final Attribute attribute : node.getAttributes()){
            attributes.put(attribute.getName(), attribute);
        }
    }

    @Override
    public String isValid(final String newText) {
        try{
            if(newText.isEmpty()) {
                return CommonMessages.AttributeValidator_EmptyAttribute;
            }
            final Attribute a = StringProcessor.parseAttribute(node, newText);
            if(node.isInternalAttribute(a)) {
                return MessageFormat.format(
                        CommonMessages.AttributeValidator_IntAttrErrorMessage,
                        a.getName().getLocalPart(), node.getName().getLocalPart());
            } else if((attr == null || !((!edit || attr.getName().equals(a.getName())) && edit))&&
                    attributes.containsKey(a.getName())) {
                // The condition reduces to "not (edit and attr non-null and same name)", so a
                // duplicate is reported unless an edit keeps the edited attribute's own name. For
                // example, editing attribute id into id passes, but editing it into an existing
                // class fails.
                return MessageFormat.format(
                        CommonMessages.AttributeValidator_ElementContainsAttributeErrorMessage,
                        node.getName().getLocalPart(), a.getName());
            }
        } catch(final XMLStreamException e){
            return handleException(e);
        }
        return null;
    }
}
