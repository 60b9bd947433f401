/*
 * Loads the settings from the server on the first call and keeps them for the life of the program;
 * later calls return the same object without a request.
 */
package de.lanritro.x4frontend.server.service.settings;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.xml.bind.JAXBException;

import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * The server's settings, loaded on first use.
 */
public enum SettingsCache {
	INSTANCE;

	private Settings settings;

	/**
	 * @throws ServiceException when the settings can't be loaded
	 */
	public synchronized Settings getOrLoadSettings() throws ServiceException {
		// Because the method is synchronized, concurrent first callers cause only one request; a
		// failed load leaves settings null, so the next call tries again.
		if (settings == null) {
			byte[] xml = ServerConnection.request("GET", "settings", null, Map.of()).getContent(); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				settings = (Settings) JaxbContexts.newInstance(Settings.class).createUnmarshaller().unmarshal(new ByteArrayInputStream(xml));
			} catch (JAXBException e) {
				throw new ServiceException(e.getMessage(), e);
			}
		}
		return settings;
	}
}
