/*
 * Unchecked, so methods that throw it need not declare it; it carries only a message.
 */
package de.lanritro.x4frontend.server.exception;

/**
 * A repository file was changed on the server since it was read, so writing it would overwrite that change.
 */
public class ConcurrentContentModificationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConcurrentContentModificationException(String message) {
		super(message);
	}
}
