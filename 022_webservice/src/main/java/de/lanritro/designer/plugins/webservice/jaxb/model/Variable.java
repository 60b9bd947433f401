/*
 * Content node whose name is bound to the XML attribute "name", typed "Variable" and shown with
 * the variable icon.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

/**
 * contentNode representing a variable resource.
 */
public class Variable extends ContentNode
{

    @Override
    @XmlAttribute(name="name")
    public String getName()
    {
        return super.getName();
    }


    @Override
    public Image getNodeIcon()
    {
        return Icons.RESTCONFIG_VARIABLE.getImage();
    }


    @Override
    public String getType()
    {
        return "Variable";
    }
    
    /**
     * Wraps the name in angle brackets, e.g. name "id" gives "<id>"; a null name gives "<null>".
     */
    @Override
    public String getNodeLabel()
    {
        return new StringBuilder("<").append(getName()).append(">").toString();
    }
}
