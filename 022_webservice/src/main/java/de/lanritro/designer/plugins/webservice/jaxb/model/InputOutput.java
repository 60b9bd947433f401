// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.jaxb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The input or output message of a SOAP operation: its parts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InputOutput
{

	/**
	 * Parts are repeated Part child elements, kept in document order.
	 */
	@XmlElement(name = "Part")
	private List<Part> parts = new ArrayList<>();


	/**
	 * Read-only view. Changes go through addPart and removePart.
	 */
	public List<Part> getParts()
	{
		// The view wraps this same list, so it follows later addPart and removePart calls.
		return Collections.unmodifiableList(parts);
	}


	public void addPart(final Part part)
	{
		parts.add(part);
	}


	public void removePart(final Part part)
	{
		// Removes the first part equal to the argument; a part not in the list leaves it
		// unchanged.
		parts.remove(part);
	}
}
