// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.plugins.scheduler.api.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A key and value handed to the started process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Parameter {
	private String key;

	private String value;


	public String getKey() {
		return key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}

}
