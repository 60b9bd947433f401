/*
 * Operation that also carries SOAP input and output descriptions, written as the child elements
 * Input and Output beside the inherited handler elements; either may be null.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class SoapOperation extends Operation
{

    @XmlElement(name = "Input")
    private InputOutput input;
    @XmlElement(name = "Output")
    private InputOutput output;


    public InputOutput getInput()
    {
        return input;
    }


    public void setInput(final InputOutput input)
    {
        this.input = input;
    }


    public InputOutput getOutput()
    {
        return output;
    }


    public void setOutput(final InputOutput output)
    {
        this.output = output;
    }

}
