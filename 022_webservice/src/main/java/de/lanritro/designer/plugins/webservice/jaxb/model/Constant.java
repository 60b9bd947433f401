/*
 * Content node whose name is bound to the XML attribute "value" instead of a name attribute, shown
 * with the constant icon and typed "Constant".
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

/**
 * contentNode representing a constant resource.
 */
public class Constant extends ContentNode
{

    /**
     * Overridden only to attach the attribute mapping; the name is still read from the superclass.
     */
    @Override
    @XmlAttribute(name="value")
    public String getName()
    {
        return super.getName();
    }


    @Override
    public Image getNodeIcon()
    {
        return Icons.RESTCONFIG_CONSTANT.getImage();
    }


    @Override
    public String getType()
    {
        return "Constant";
    }

    
}
