/*
 * Opens resources from this class's classpath and returns a stream that the caller must close.
 */
package de.lanritro.x4frontend.wizard.create;

import java.io.InputStream;

/**
 * Reads the templates and data files that the designer bundle carries.
 */
public final class CreateFileHelper {

	private CreateFileHelper() {
	}

	/**
	 * @param resource the file's path in the bundle, such as /data/xml/file.xml
	 * @return its content, or null when the bundle has no such file
	 */
	public static InputStream getInputStream(String resource) {
		// A path starting with / is resolved from the classpath root, and any other path relative
		// to this class's package.
		return CreateFileHelper.class.getResourceAsStream(resource);
	}
}
