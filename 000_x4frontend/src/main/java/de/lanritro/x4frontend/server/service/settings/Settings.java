/*
 * JAXB bean for the server's settings element. allowClassicProjectCreation comes from the
 * attribute of the same name and stays false when that attribute is missing.
 */
package de.lanritro.x4frontend.server.service.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The X4 server's settings that the designer follows.
 */
@XmlRootElement(name = "settings")
@XmlAccessorType(XmlAccessType.FIELD)
public class Settings {

	@XmlAttribute
	private boolean allowClassicProjectCreation;

	/**
	 * @return whether classic (legacy) projects may be created
	 */
	public boolean isAllowClassicProjectCreation() {
		return allowClassicProjectCreation;
	}
}
