/*
 * Carries the HTTP status of a refused request, or 0 when the failure happened before any answer,
 * such as a network error.
 */
package de.lanritro.x4frontend.server.exception;

/**
 * A request to the X4 server failed: it could not be sent, or the server refused it.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
		// Zero marks that there was no answer, since no HTTP status is 0.
		statusCode = 0;
	}

	/**
	 * @param statusCode the HTTP status of the server's answer
	 */
	public ServiceException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * @return the HTTP status of the server's answer, or 0 when there was none
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
