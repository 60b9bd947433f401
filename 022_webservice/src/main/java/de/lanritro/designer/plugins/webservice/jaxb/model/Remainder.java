/*
 * Service-holding node whose name is bound to the XML attribute "name", typed "Remainder" and
 * shown with the remainder icon.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

/**
 * node representing a remainder resource.
 */
public class Remainder extends ServiceHolderNode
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
        return Icons.RESTCONFIG_REMAINDER.getImage();
    }


    @Override
    public String getType()
    {
        return "Remainder";
    }
    
    
    /**
     * Wraps the name in angle brackets, e.g. name "rest" gives "<rest>"; a null name gives
     * "<null>".
     */
    @Override
    public String getNodeLabel()
    {
        return new StringBuilder("<").append(getName()).append(">").toString();
    }

    
}
