// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A parameter of a native adapter; each subclass fixes the type T of its default value and is
 * written with its xsi:type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ StringProperty.class, NumberProperty.class, BooleanProperty.class, PasswordProperty.class, EnumProperty.class })
public abstract class Property<T> {
	private String name;

	private String description;

	private Boolean required;


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public Boolean getRequired() {
		return required;
	}


	public void setRequired(Boolean required) {
		this.required = required;
	}


	/**
	 * The default value, or null when there is none.
	 */
	public abstract T getDefaultValue();


	public abstract void setDefaultValue(T defaultValue);


	/**
	 * The default value as text (Double.toString for numbers), or null when there is none.
	 */
	public String getDefaultValueAsString() {
		T value = getDefaultValue();
		return value == null ? null : value.toString();
	}


	/**
	 * The Java type of the default value.
	 */
	public abstract Class<?> getPropertyType();

}
