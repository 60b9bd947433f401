/*
 * Holds one input/output type that JAXB binds from the field as the attribute "type"; a null type
 * leaves the attribute out of the written XML.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.InputOutputType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class InputOutputHandler
{

    @XmlAttribute(name = "type")
    private InputOutputType type;


    public InputOutputType getType()
    {
        return type;
    }


    public void setType(final InputOutputType type)
    {
        this.type = type;
    }

}
