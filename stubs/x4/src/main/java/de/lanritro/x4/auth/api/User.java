// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.auth.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user of the server.
 */
@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User implements NamedItem {

	@XmlAttribute
	private String username;
	@XmlAttribute
	private String displayName;
	@XmlAttribute
	private boolean active;

	public String getUsername() {
		return username;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public boolean isActive() {
		return active;
	}
}
