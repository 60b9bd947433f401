/*
 * JAXB bean for a group element: the name attribute, and the placeholder child elements as Key
 * beans. Each Key reads the group's name back through getName after it is unmarshalled.
 */
package de.lanritro.x4frontend.server.service.placeholder.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A named group of custom placeholders; a placeholder's full name is the group's name, a dot and its own name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class KeyGroup {

	@XmlAttribute
	private String name;
	@XmlElement(name = "placeholder")
	private List<Key> placeholders = new ArrayList<>();

	public String getName() {
		return name;
	}

	public List<Key> getPlaceholders() {
		return placeholders;
	}
}
