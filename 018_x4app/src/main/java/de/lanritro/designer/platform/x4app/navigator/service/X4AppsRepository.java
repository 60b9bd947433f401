/*
 * Singleton client for the server's apps resource. reload fetches the list as XML and keeps an
 * unmodifiable copy, which getX4Apps hands out and dialogs such as the create validator read.
 * create, update and delete each send one request through send, which then notifies the listeners
 * so they can reload. build asks the server to build one app and returns the file name from its
 * XML answer.
 */
package de.lanritro.designer.platform.x4app.navigator.service;

import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4.server.shared.xml.BeanList;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.util.JaxbContexts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The X4 apps on the server: reads them, creates, changes, builds and deletes them. A change tells the listeners (in
 * the calling thread), which read the apps anew; reading them tells no one.
 */
public enum X4AppsRepository {
	INSTANCE;

	/**
	 * Path of the resource; build and delete add a suffix or a name query to it.
	 */
	private static final String X4APPS = "x4apps"; //$NON-NLS-1$

	/**
	 * Volatile, so a reload on one thread is seen by readers on another; empty until the first
	 * reload.
	 */
	private volatile List<X4App> x4Apps = Collections.emptyList();
	/**
	 * Copy-on-write, so a listener may add or remove listeners while being notified without
	 * breaking the loop.
	 */
	private final List<X4AppsListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(X4AppsListener listener) {
		listeners.add(listener);
	}

	public void removeListener(X4AppsListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return the apps as last read
	 */
	public List<X4App> getX4Apps() {
		return x4Apps;
	}

	/**
	 * Reads the apps from the server.
	 */
	@SuppressWarnings("unchecked")
	public void reload() throws ServiceException {
		byte[] xml = ServerConnection.request("GET", X4APPS, null, Map.of()).getContent(); //$NON-NLS-1$
		try {
			// List.copyOf makes the cached list unmodifiable, so callers of getX4Apps cannot add
			// to it or remove from it.
			x4Apps = List.copyOf(((BeanList<X4App>) JaxbContexts.newInstance(BeanList.class, X4App.class).createUnmarshaller()
					.unmarshal(new ByteArrayInputStream(xml))).getItems());
		} catch (JAXBException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Creates a new app on the server.
	 */
	public void create(X4App x4App) throws ServiceException {
		send("POST", X4APPS, x4App); //$NON-NLS-1$
	}

	/**
	 * Writes the app's version and projects over the app of its name.
	 */
	public void update(X4App x4App) throws ServiceException {
		send("PUT", X4APPS, x4App); //$NON-NLS-1$
	}

	public void delete(X4App x4App) throws ServiceException {
		// Deletes by name in the query, with no body; encoding keeps names with spaces or &
		// intact, so "My App" becomes My+App.
		send("DELETE", X4APPS + "?name=" + encode(x4App.getName()), null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds the app from its projects on the server.
	 *
	 * @return the built file, as the server names it
	 */
	public String build(X4App x4App) throws ServiceException {
		byte[] xml = ServerConnection.request("POST", X4APPS + "/build?name=" + encode(x4App.getName()), null, Map.of()).getContent(); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement()
					.getAttribute("file"); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private void send(String method, String path, X4App x4App) throws ServiceException {
		byte[] body = null;
		// Only delete passes no app, so its request is sent without a body.
		if (x4App != null) {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			try {
				JaxbContexts.newInstance(X4App.class).createMarshaller().marshal(x4App, xml);
			} catch (JAXBException e) {
				throw new ServiceException(e.getMessage(), e);
			}
			body = xml.toByteArray();
		}
		ServerConnection.request(method, path, body, Map.of());
		// The listeners run only after the request returns, so none of them is told about a
		// request that throws.
		listeners.forEach(X4AppsListener::x4AppsUpdated);
	}

	private static String encode(String name) {
		return URLEncoder.encode(name, StandardCharsets.UTF_8);
	}
}
