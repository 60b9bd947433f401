/*
 * Asks the connected X4 server whether the designer is licensed, each time it is called, with no
 * caching. It is a single instance with no state.
 */
package de.lanritro.x4frontend.license;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.dom4j.DocumentException;

import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.util.Utils;

/**
 * The licence of the designer, as the X4 server grants it (GET license). What it guards stays shut while the server
 * doesn't answer that the designer is licensed.
 */
public final class License {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final License INSTANCE = new License();

	private License() {
	}

	public static License getInstance() {
		return INSTANCE;
	}

	/**
	 * @return whether the server answers that the designer is licensed; false when it can't be asked
	 */
	public boolean isLicenseOk() {
		// Without a connection no request is made and the answer is no.
		if (!ServerConnection.isConnected()) {
			return false;
		}
		try {
			// A GET of "license" with no body and no parameters.
			byte[] answer = ServerConnection.request("GET", "license", null, Map.of()).getContent(); //$NON-NLS-1$ //$NON-NLS-2$
			// The root element's licensed attribute must be exactly "true"; a missing attribute,
			// "TRUE" or any other value gives false.
			return "true".equals(Utils.readXML(new ByteArrayInputStream(answer)).getRootElement().attributeValue("licensed")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ServiceException | DocumentException e) {
			return false;
		}
	}
}
