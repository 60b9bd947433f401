// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.auth.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A group of users of the server.
 */
@XmlRootElement(name = "group")
@XmlAccessorType(XmlAccessType.FIELD)
public class Group implements NamedItem {

	@XmlAttribute
	private String name;
	@XmlAttribute
	private String displayName;

	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}
}
