// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration.status;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * The version of the data format a web app exchanges with the server; the editor shows the XML values.
 */
@XmlEnum
public enum DataFormatVersion {
	@XmlEnumValue("1")
	V1,
	@XmlEnumValue("2")
	V2
}
