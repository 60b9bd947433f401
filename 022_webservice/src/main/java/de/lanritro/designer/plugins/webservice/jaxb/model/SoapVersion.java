/*
 * Records which SOAP versions are selected by whether the SOAP11 and SOAP12 elements are present;
 * only whether each is non-null matters, never its text.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class SoapVersion
{

    @XmlElement(name = "SOAP11")
    private String soap11;
    @XmlElement(name = "SOAP12")
    private String soap12;


    public boolean isSoap11()
    {
        // Any non-null value, even an empty string, counts as selected; setting null deselects.
        // Both or neither version may be set.
        if (soap11 != null)
        {
            return true;
        }
        return false;
    }


    public boolean isSoap12()
    {
        if (soap12 != null)
        {
            return true;
        }
        return false;
    }


    public void setSoap11(final String soap11)
    {
        this.soap11 = soap11;
    }


    public void setSoap12(final String soap12)
    {
        this.soap12 = soap12;
    }

}
