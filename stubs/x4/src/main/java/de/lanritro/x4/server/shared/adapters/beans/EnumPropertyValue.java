// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One choice of an EnumProperty: the name shown and the value it stands for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EnumPropertyValue {
	private String name;

	private String value;


	EnumPropertyValue() {
		// for JAXB
	}


	public EnumPropertyValue(String name, String value) {
		this.name = name;
		this.value = value;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}

}
