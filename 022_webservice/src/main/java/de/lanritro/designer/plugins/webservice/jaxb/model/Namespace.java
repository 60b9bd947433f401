/*
 * Describes one XML namespace by prefix, URI and schema location, together with lists of element
 * and type entries, all bound to XML by field. The element and type lists are returned live, so
 * callers can change them directly, and the two list setters replace them wholesale. Equality
 * looks only at the three attributes, which lets SoapService find and drop a namespace matching a
 * freshly loaded one.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Namespace
{

    @XmlAttribute(name = "prefix")
    private String prefix;
    @XmlAttribute(name = "namespace")
    private String namespace;
    @XmlAttribute(name = "schemaLocation")
    private String schemaLocation;
    /**
     * Each entry becomes a repeated "elements" or "types" child element.
     */
    @XmlElement(name = "elements")
    private List<XsdElement> elements = new ArrayList<>();
    @XmlElement(name = "types")
    private List<XsdType> types = new ArrayList<>();


    public String getPrefix()
    {
        return prefix;
    }


    public String getNamespace()
    {
        return namespace;
    }


    public String getSchemaLocation()
    {
        return schemaLocation;
    }


    public void setPrefix(final String prefix)
    {
        this.prefix = prefix;
    }


    public void setNamespace(final String namespace)
    {
        this.namespace = namespace;
    }


    public void setSchemaLocation(final String schemaLocation)
    {
        this.schemaLocation = schemaLocation;
    }


    public void addElement(final XsdElement e)
    {
        elements.add(e);
    }


    public void addType(final XsdType t)
    {
        types.add(t);
    }


    public List<XsdElement> getElements()
    {
        return elements;
    }


    public List<XsdType> getTypes()
    {
        return types;
    }


    /**
     * Equal when prefix, namespace and schema location all match, with null matching null; the
     * element and type lists play no part, so two namespaces with different lists still compare
     * equal.
     */
    @Override
    @SuppressWarnings("squid:S1206")
    public boolean equals(Object obj)
    {
        Namespace typedObject = Utils.castedOrNull(Namespace.class).apply(obj);
        if (typedObject != null)
        {
            if (Objects.equals(typedObject.getPrefix(), getPrefix()))
            {
                if (Objects.equals(typedObject.getNamespace(), getNamespace()))
                {
                    if (Objects.equals(typedObject.getSchemaLocation(), getSchemaLocation()))
                    {
                        return true;
                    }
                }
            }

        }
        // When the cast helper yields null or any attribute differs, the result falls back to
        // Object identity.
        return super.equals(obj);
    }


    /**
     * Stores the given list itself, so later changes through either reference affect this
     * namespace.
     */
    public void setTypes(List<XsdType> xsdTypes)
    {
        this.types = xsdTypes;

    }


    public void setElements(List<XsdElement> xsdElements)
    {
        this.elements = xsdElements;

    }

}
