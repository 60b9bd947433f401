/*
 * Keeps the server's list of adapter definitions in memory after the first successful read, and
 * looks adapters up by name in that list. Licensing is asked of the server for each adapter
 * separately. reload drops the list so the next lookup reads it again. A failed read is not kept,
 * so every lookup retries until one succeeds.
 */
package de.lanritro.x4frontend.definition;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.eclipse.swt.graphics.Image;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.ui.IconSize;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

/**
 * The adapters the server knows, read from it on first use, and whether the server's licence covers them.
 */
public enum AdapterRepository {
	INSTANCE;

	private List<AdapterDefinition> definitions;

	/**
	 * @param id the adapter's code, such as de.lanritro.integration.adapter.jdbc.DB
	 * @return the server's definition of the adapter, if it knows it
	 */
	public Optional<AdapterDefinition> getAdapterById(String id) {
		// Compares each definition's name with the id; when names repeat, the first match wins.
		return getDefinitions().stream().filter(definition -> definition.getName().equals(id)).findFirst();
	}

	/**
	 * Asks the server whether its licence covers the adapter.
	 *
	 * @return false also when the server can't be asked (the cause is logged)
	 */
	public boolean isLicensed(AdapterDefinition definition) {
		try {
			// The name is URL-encoded as UTF-8, so characters such as & or spaces can't break the
			// query. The answer's root carries a licensed attribute, and anything but true (case
			// ignored), a missing attribute included, gives false.
			byte[] answer = ServerConnection.request("GET", "license?adapter=" //$NON-NLS-1$ //$NON-NLS-2$
					+ URLEncoder.encode(String.valueOf(definition.getName()), StandardCharsets.UTF_8), null, Map.of()).getContent();
			return Boolean.parseBoolean(Utils.readXML(new ByteArrayInputStream(answer)).getRootElement().attributeValue("licensed")); //$NON-NLS-1$
		} catch (ServiceException | DocumentException e) {
			FrontEnd.getDefault().logException(e);
			return false;
		}
	}

	/**
	 * @return the adapter's icon in that size, shared (not to be disposed)
	 */
	public Image getImage(AdapterDefinition definition, IconSize size) {
		// Sizes other than 16, 24 and 32 get the large icon.
		switch (size) {
		case _16:
			return Icons.FUNC_ADPTR_ICON_TINY.getImage();
		case _24:
			return Icons.FUNC_ADPTR_ICON_SMALL.getImage();
		case _32:
			return Icons.FUNC_ADPTR_ICON_NORMAL.getImage();
		default:
			return Icons.FUNC_ADPTR_ICON_LARGE.getImage();
		}
	}

	/**
	 * Forgets the definitions, so they are read from the server again on next use.
	 */
	public synchronized void reload() {
		definitions = null;
	}

	private synchronized List<AdapterDefinition> getDefinitions() {
		if (definitions == null) {
			List<AdapterDefinition> read = new ArrayList<>();
			try {
				// Each child of the answer's root is one definition. It is serialised on its own
				// and unmarshalled; one that can't be read is skipped while the rest still load.
				byte[] list = ServerConnection.request("GET", "adapters", null, Map.of()).getContent(); //$NON-NLS-1$ //$NON-NLS-2$
				for (Element element : Utils.readXML(new ByteArrayInputStream(list)).getRootElement().elements()) {
					AdapterDefinitionsJaxbModel.INSTANCE.unmarshal(new ByteArrayInputStream(element.asXML().getBytes(StandardCharsets.UTF_8)))
							.ifPresent(read::add);
				}
				definitions = read;
			} catch (ServiceException | DocumentException e) {
				FrontEnd.getDefault().logException(e);
				// Returns what was read before the failure, without storing it.
				return read;
			}
		}
		return definitions;
	}
}
