// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An adapter as the server defines it, and as an adapter file (.fa) configures it: the root's
 * code attribute names the adapter, each property element holds one setting.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterDefinition {
	@XmlAttribute(name = "code")
	private String name;

	private String iXname;

	private String category;

	private String version;

	private String description;

	@XmlElement(name = "property")
	private List<AdapterProperty> properties = new ArrayList<>();


	/**
	 * The adapter's id (its code), by which the server's definition is found.
	 */
	public String getName() {
		return name;
	}


	/**
	 * The adapter's display name.
	 */
	public String getiXname() {
		return iXname;
	}


	public String getCategory() {
		return category;
	}


	public String getVersion() {
		return version;
	}


	public String getDescription() {
		return description;
	}


	/**
	 * The live list of properties.
	 */
	public List<AdapterProperty> getProperties() {
		return properties;
	}

}
