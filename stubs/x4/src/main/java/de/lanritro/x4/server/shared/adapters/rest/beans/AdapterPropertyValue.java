// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One allowed value of an adapter property: the label shown and the value stored.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterPropertyValue {
	private String name;

	private String value;


	public String getName() {
		return name;
	}


	public String getValue() {
		return value;
	}

}
