/*
 * Holds one qualified type name, bound from the field to the attribute QName; Namespace keeps a
 * list of these.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class XsdType
{

    @XmlAttribute(name = "QName")
    String qname;


    public String getQname()
    {
        return qname;
    }


    public void setQname(final String qname)
    {
        this.qname = qname;
    }

}
