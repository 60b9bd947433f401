// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One setting of an adapter: its definition (type, default, allowed values) and the value and
 * comment an adapter file gives it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterProperty {
	@XmlAttribute
	private String name;

	@XmlAttribute
	private String value;

	private String defaultValue;

	private String comment;

	private String iXname;

	private String description;

	private String dataType;

	private String optional;

	private String encrypt;

	private List<AdapterPropertyValue> allowedValues = new ArrayList<>();


	public String getName() {
		return name;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}


	public String getDefaultValue() {
		return defaultValue;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	public String getComment() {
		return comment;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	/**
	 * The property's display name.
	 */
	public String getiXname() {
		return iXname;
	}


	public String getDescription() {
		return description;
	}


	/**
	 * "array" (a choice of getAllowedValues), "boolean", "integer", or anything else for text.
	 */
	public String getDataType() {
		return dataType;
	}


	/**
	 * "true" when the property may stay empty.
	 */
	public String getOptional() {
		return optional;
	}


	/**
	 * Not empty when the value is secret.
	 */
	public String getEncrypt() {
		return encrypt;
	}


	/**
	 * The choices of an "array" property.
	 */
	public List<AdapterPropertyValue> getAllowedValues() {
		return allowedValues;
	}

}
