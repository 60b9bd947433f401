/*
 * Root bean of the server's custom placeholder document, unmarshalled by JAXB through its fields.
 * Each group element becomes a KeyGroup, whose placeholders take that group's name once they are
 * unmarshalled.
 */
package de.lanritro.x4frontend.server.service.placeholder.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The custom placeholders of the X4 server, in their groups:
 *
 * <pre>
 * &lt;placeholders&gt;
 *   &lt;group name="order"&gt;
 *     &lt;placeholder name="maxAmount" type="Integer"/&gt;
 *   &lt;/group&gt;
 * &lt;/placeholders&gt;
 * </pre>
 */
@XmlRootElement(name = "placeholders")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomPlaceholders {

	/**
	 * Initialised empty, so getGroups on a new instance gives an empty list rather than null.
	 */
	@XmlElement(name = "group")
	private List<KeyGroup> groups = new ArrayList<>();

	public List<KeyGroup> getGroups() {
		return groups;
	}
}
