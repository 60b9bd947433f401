// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A web app's data protection statement; the editors use only its XML form.
 */
@XmlRootElement
public class DataProtectionStatement {
}
