/*
 * Tree node for one webservice operation: a name, a process reference, an optional placeholder
 * switch and separate input and output handlers, all bound to XML by field. The name doubles as
 * the tree label and the icon is the fixed operation image.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.swt.graphics.Image;

@XmlAccessorType(XmlAccessType.FIELD)
public class Operation extends WebserviceNode
{

    @XmlAttribute(name = "name")
    private String name;
    @XmlAttribute(name = "process")
    private String process;
    /**
     * Boxed, so a missing attribute reads as null, distinct from an explicit false; callers must
     * handle all three states.
     */
    @XmlAttribute(name="placeholdersEnabled")
    private Boolean placeholdersEnabled;
    /**
     * Both handlers share one type and become the child elements InputHandler and OutputHandler;
     * either is null when its element is missing.
     */
    @XmlElement(name = "InputHandler")
    private InputOutputHandler inputHandler;
    @XmlElement(name = "OutputHandler")
    private InputOutputHandler outputHanlder;


    public String getName()
    {
        return name;
    }


    public void setName(final String name)
    {
        this.name = name;
    }


    public String getProcess()
    {
        return process;
    }


    public void setProcess(final String process)
    {
        this.process = process;
    }


    public InputOutputHandler getInputHandler()
    {
        return inputHandler;
    }


    public void setInputHandler(final InputOutputHandler inputHandler)
    {
        this.inputHandler = inputHandler;
    }


    public InputOutputHandler getOutputHanlder()
    {
        return outputHanlder;
    }


    public void setOutputHanlder(final InputOutputHandler outputHanlder)
    {
        this.outputHanlder = outputHanlder;
    }


    @Override
    public Image getNodeIcon()
    {
        return Icons.RESTCONFIG_OPERATION.getImage();
    }


    /**
     * Returns the raw name, so an unnamed operation has a null label.
     */
    @Override
    public String getNodeLabel()
    {
        return getName();
    }


    public Boolean getPlaceholdersEnabled()
    {
        return placeholdersEnabled;
    }


    public void setPlaceholdersEnabled(Boolean placeholdersEnabled)
    {
        this.placeholdersEnabled = placeholdersEnabled;
    }
}
