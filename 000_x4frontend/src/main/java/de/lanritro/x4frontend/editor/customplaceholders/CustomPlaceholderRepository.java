/*
 * Caches the server's custom placeholders for the whole application. The first successful call
 * fetches the XML through ServerConnection and unmarshals it with JAXB, and later calls return the
 * cached object.
 */
package de.lanritro.x4frontend.editor.customplaceholders;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.xml.bind.JAXBException;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.placeholder.beans.CustomPlaceholders;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * The custom placeholders of the X4 server (GET placeholders), read on first use.
 */
public enum CustomPlaceholderRepository {
	INSTANCE;

	/**
	 * Null until a read succeeds. It is never cleared, so changes on the server are not seen after
	 * that.
	 */
	private CustomPlaceholders placeholders;

	/**
	 * @return the server's custom placeholders; none, when they can't be read (the error is logged and they are
	 *         asked for again next time)
	 */
	public synchronized CustomPlaceholders get() {
		// The method is synchronized, so concurrent first callers send only one request.
		if (placeholders == null) {
			try {
				byte[] xml = ServerConnection.request("GET", "placeholders", null, Map.of()).getContent(); //$NON-NLS-1$ //$NON-NLS-2$
				placeholders = (CustomPlaceholders) JaxbContexts.newInstance(CustomPlaceholders.class).createUnmarshaller()
						.unmarshal(new ByteArrayInputStream(xml));
			} catch (ServiceException | JAXBException e) {
				FrontEnd.getDefault().logException(e);
				// A failure is not cached: each caller gets its own empty object, and the next
				// call asks the server again.
				return new CustomPlaceholders();
			}
		}
		return placeholders;
	}
}
