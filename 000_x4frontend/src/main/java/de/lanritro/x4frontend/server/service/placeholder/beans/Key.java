/*
 * Placeholder bean unmarshalled by JAXB through its fields: name and type come from attributes.
 * group is not in the XML; JAXB's afterUnmarshal callback fills it from the enclosing KeyGroup.
 * Whether group is set decides both the qualified name and whether the key counts as a custom or a
 * system placeholder.
 */
package de.lanritro.x4frontend.server.service.placeholder.beans;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A placeholder: a custom one of the server, in its {@link KeyGroup}, or a system placeholder, which has no group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Key {

	@XmlAttribute
	private String name;
	/** The name of the placeholder's {@link KeyType}. */
	@XmlAttribute
	private String type;
	/**
	 * Hidden from JAXB; null marks a system placeholder.
	 */
	@XmlTransient
	private String group;

	/**
	 * No-argument constructor for JAXB.
	 */
	Key() {
	}

	/**
	 * A system placeholder, of type String.
	 */
	public Key(String name) {
		this.name = name;
		this.type = KeyType.STRING.getType();
	}

	/**
	 * @return the type's name, as {@link KeyType#getType()} gives it
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return group.name for a custom placeholder, the name alone for a system placeholder
	 */
	public String getFullQualifiedName() {
		return group == null ? name : group + "." + name; //$NON-NLS-1$
	}

	public boolean isNotSystemPlaceholder() {
		return group != null;
	}

	/**
	 * JAXB calls this with the parent object after reading the element, so only keys read inside a
	 * group get one; for example maxAmount in group order becomes order.maxAmount.
	 */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (parent instanceof KeyGroup) {
			group = ((KeyGroup) parent).getName();
		}
	}
}
