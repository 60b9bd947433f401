// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.x4app;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An X4 app: a named, versioned bundle of projects, named in the order they depend on each other.
 */
@XmlRootElement(name = "x4App")
@XmlAccessorType(XmlAccessType.FIELD)
public class X4App {

	@XmlAttribute
	private String name;
	@XmlAttribute
	private String version;
	@XmlElement(name = "projectDependency")
	private List<String> projectDependencies = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the names of the app's projects
	 */
	public List<String> getProjectDependencies() {
		return projectDependencies;
	}
}
