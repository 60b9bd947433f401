// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.project.beans;

import java.util.Arrays;
import java.util.Locale;

/**
 * The type of a repository file, named after its extension.
 */
public enum FileType {
	wrf, bpm, pld, domainmodel, casestates, png, gif, jpg, jpeg, svg, ico, bmp,
	/** Any other extension, and names without one. */
	unknown;

	/**
	 * @return the type of the file name or path, from its extension
	 */
	public static FileType extractFileType(String name) {
		int dot = name.lastIndexOf('.');
		String extension = dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		return Arrays.stream(values()).filter(type -> type != unknown && type.name().equals(extension)).findFirst().orElse(unknown);
	}

	/**
	 * @return whether files of this type are processes
	 */
	public boolean isProcess() {
		return this == wrf || this == bpm;
	}

	/**
	 * @return whether files of this type are pictures
	 */
	public boolean isPicture() {
		return this == png || this == gif || this == jpg || this == jpeg || this == svg || this == ico || this == bmp;
	}

	/**
	 * @return whether a file of this type holds files of its own (a process's private files), as a folder does
	 */
	public boolean supportsVirtualPath() {
		return isProcess();
	}
}
