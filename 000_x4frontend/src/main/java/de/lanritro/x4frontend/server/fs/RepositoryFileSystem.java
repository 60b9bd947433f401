/*
 * Maps xstore URIs to file stores; RepositoryFileStore.forUri makes a new store for each call.
 */
package de.lanritro.x4frontend.server.fs;

import java.net.URI;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileSystem;

/**
 * The file system of the scheme xstore: the user's repository on the X4 server.
 */
public class RepositoryFileSystem extends FileSystem {

	@Override
	public IFileStore getStore(URI uri) {
		// An unknown project makes forUri throw an IllegalArgumentException.
		return RepositoryFileStore.forUri(uri);
	}
}
