// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration.login;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * The OAuth flow a web app logs its users in with; the editor shows the XML values.
 */
@XmlEnum
public enum AuthorizationFlow {
	@XmlEnumValue("authorizationCode")
	AUTHORIZATION_CODE_FLOW,
	@XmlEnumValue("resourceOwnerPassword")
	RESOURCE_OWNER_PASSWORD_FLOW
}
