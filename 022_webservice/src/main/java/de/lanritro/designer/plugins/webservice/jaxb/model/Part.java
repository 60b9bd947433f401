// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A part of a SOAP message, given by an element or a type reference such as "tns:Order".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Part
{

	/**
	 * All three are XML attributes and stay null when the attribute is absent.
	 */
	@XmlAttribute(name = "name")
	private String name;
	/**
	 * A qualified element name, such as tns:GetQuote for a part given by an element.
	 */
	@XmlAttribute(name = "element")
	private String element;
	/**
	 * A qualified type name, such as xsd:string for a part given by a type.
	 */
	@XmlAttribute(name = "type")
	private String type;


	public String getName()
	{
		return name;
	}


	public void setName(final String name)
	{
		this.name = name;
	}


	public String getElement()
	{
		return element;
	}


	public void setElement(final String element)
	{
		this.element = element;
	}


	public String getType()
	{
		return type;
	}


	public void setType(final String type)
	{
		this.type = type;
	}
}
