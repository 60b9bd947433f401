/*
 * Carries, with the parse error, the designer version named in the file, so a caller can tell the
 * user which version wrote it.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4.server.shared.project.beans.Version;

/**
 * A process file could not be read; it tells the designer version that wrote the file.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor; the parser passes its default version when the root has no
	 * version attribute.
	 */
	private final Version version;

	public ParserException(String message, Version version, Throwable cause) {
		super(message, cause);
		this.version = version;
	}

	/**
	 * @return the version of the designer that wrote the file, or the current one when the file names none
	 */
	public Version getVersion() {
		return version;
	}
}
