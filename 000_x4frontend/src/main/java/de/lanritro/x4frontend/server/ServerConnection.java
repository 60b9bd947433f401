/*
 * Sends every request to the X4 server through one shared java.net.http client. The base URL and
 * the user come from system properties, and the user id goes out as X-User on each request. A
 * status of 400 or more becomes a ServiceException. connect() probes the server once and records
 * the outcome in a flag that isConnected() then reports without any network access.
 */
package de.lanritro.x4frontend.server;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.ServiceResponse;

/**
 * The connection to the X4 server whose address the setting {@value #SERVER_URL} names (a system property), as the
 * user the setting {@value #USER} names (default admin).
 */
public final class ServerConnection {

	public static final String SERVER_URL = "x4.server.url"; //$NON-NLS-1$
	public static final String USER = "x4.user"; //$NON-NLS-1$

	/** The header that carries a repository file's version stamp. */
	public static final String MODIFIED_HEADER = "X-Modified"; //$NON-NLS-1$

	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	/**
	 * Written only by connect(); volatile so other threads calling isConnected() see the latest
	 * result.
	 */
	private static volatile boolean connected;

	private ServerConnection() {
	}

	/**
	 * Connects to the server the setting names: the connection stands when it answers.
	 *
	 * @return whether it is connected
	 */
	public static boolean connect() {
		// Cleared first, so a missing URL or a failed probe leaves it false.
		connected = false;
		try {
			if (System.getProperty(SERVER_URL) != null) {
				// GET projects serves as the probe; its answer is thrown away and only its success
				// counts.
				request("GET", "projects", null, Map.of()); //$NON-NLS-1$ //$NON-NLS-2$
				connected = true;
			}
		} catch (ServiceException e) {
			connected = false;
		}
		return connected;
	}

	public static boolean isConnected() {
		return connected;
	}

	/**
	 * @return the id of the user, which names the user's repository
	 */
	public static String getUserId() {
		return System.getProperty(USER, "admin"); //$NON-NLS-1$
	}

	/**
	 * @return the server's address, such as http://127.0.0.1:8080
	 */
	public static String buildServerUrlForActiveConnection() {
		String url = System.getProperty(SERVER_URL, ""); //$NON-NLS-1$
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url; //$NON-NLS-1$
	}

	/**
	 * Sends a request to the server.
	 *
	 * @param path the request below /x4/, with its query
	 * @param body the body, or null for none
	 * @throws ServiceException when the server can't be reached or refuses the request
	 */
	public static ServiceResponse request(String method, String path, byte[] body, Map<String, String> headers) throws ServiceException {
		try {
			HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(buildServerUrlForActiveConnection() + "/x4/" + path)) //$NON-NLS-1$
					.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofByteArray(body)).header("X-User", getUserId()); //$NON-NLS-1$
			headers.forEach(builder::header);
			HttpResponse<byte[]> response = CLIENT.send(builder.build(), BodyHandlers.ofByteArray());
			// Statuses from 400 up throw, carrying the body decoded as UTF-8 as the message
			// together with the status code; lower statuses return normally.
			if (response.statusCode() >= 400) {
				throw new ServiceException(new String(response.body(), StandardCharsets.UTF_8), response.statusCode());
			}
			// A missing Content-Type passes null on, and a missing X-Modified gives 0.
			return new ServiceResponse(response.body(), response.headers().firstValue("Content-Type").orElse(null), //$NON-NLS-1$
					response.headers().firstValueAsLong(MODIFIED_HEADER).orElse(0));
		} catch (IOException | IllegalArgumentException e) {
			// An IllegalArgumentException comes from a malformed URL, method or header; like an
			// I/O error, it becomes a ServiceException with status 0.
			throw new ServiceException(String.valueOf(e.getMessage()), e);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, since catching InterruptedException clears it, so
			// callers further up still see the interruption.
			Thread.currentThread().interrupt();
			throw new ServiceException(String.valueOf(e.getMessage()), e);
		}
	}
}
