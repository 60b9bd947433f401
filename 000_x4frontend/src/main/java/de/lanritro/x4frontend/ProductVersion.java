/*
 * Gives out the designer's version by delegating to Version.getCurrentVersion and has no instances
 * of its own.
 */
package de.lanritro.x4frontend;

import de.lanritro.x4.server.shared.project.beans.Version;

/**
 * The designer's version, which it writes into the process files it saves.
 */
public final class ProductVersion {

	private ProductVersion() {
	}

	public static Version getDesignerVersion() {
		return Version.getCurrentVersion();
	}
}
