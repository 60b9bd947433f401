/*
 * An editor input for a repository file whose bytes are held after the first read. The bytes come
 * either from a stream given to the constructor, read fully at once, or from the server on the
 * first getContents. Every later read, through getStorage or getContent, is served from memory, so
 * the file is downloaded at most once per input. Equality depends only on the file.
 */
package de.lanritro.x4frontend.editor.input;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;

/**
 * The input of an editor on a repository file, whose content is read once: from the server, or from the stream it
 * is given, which it copies at once.
 */
public class RepositoryFileInput extends PlatformObject implements IStorageEditorInput {

	private final RepositoryFile repositoryFile;
	/**
	 * Null until the first successful read. After that it is reused and never read again from the
	 * server.
	 */
	private byte[] content;

	public RepositoryFileInput(RepositoryFile repositoryFile) {
		this.repositoryFile = repositoryFile;
	}

	/**
	 * @throws UncheckedIOException when the stream can't be read
	 */
	public RepositoryFileInput(InputStream content, RepositoryFile repositoryFile) {
		this(repositoryFile);
		try {
			// The whole stream is drained here, and it is not closed, so the caller keeps charge
			// of it.
			this.content = content.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public RepositoryFile getRepositoryFile() {
		return repositoryFile;
	}

	/**
	 * @return the file's content as UTF-8 text
	 * @throws UncheckedIOException when the file can't be read
	 */
	public String getContent() {
		// Going through getStorage lets this share the cached bytes and the lazy download.
		try (InputStream in = getStorage().getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (CoreException | IOException e) {
			// Checked failures become unchecked so callers need no throws clause, and the message
			// of the original exception is kept.
			throw new UncheckedIOException(new IOException(e.getMessage(), e));
		}
	}

	/**
	 * @return the workspace file the input stands for; null, as a repository file has none
	 */
	public IFile getLocalFile() {
		return null;
	}

	@Override
	public IStorage getStorage() {
		// A new storage is made on each call, but all of them read and fill the input's content
		// field.
		return new IStorage() {
			@Override
			public InputStream getContents() throws CoreException {
				// The first call fetches from the server. When that fails, content stays null and
				// the next call tries again.
				if (content == null) {
					try (InputStream in = new RepositoryInputStream(repositoryFile)) {
						content = in.readAllBytes();
					} catch (IOException e) {
						throw new CoreException(new Status(IStatus.ERROR, FrontEnd.PLUGIN_ID, e.getMessage(), e));
					}
				}
				// A fresh stream each time, so every caller reads from the start.
				return new ByteArrayInputStream(content);
			}

			@Override
			public IPath getFullPath() {
				return repositoryFile.getFullPath();
			}

			@Override
			public String getName() {
				return repositoryFile.getName();
			}

			@Override
			public boolean isReadOnly() {
				return false;
			}

			@Override
			public <T> T getAdapter(Class<T> adapter) {
				// The storage answers no adapter requests.
				return null;
			}
		};
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return repositoryFile.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return repositoryFile.toString();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == RepositoryFile.class ? adapter.cast(repositoryFile) : super.getAdapter(adapter);
	}

	@Override
	public boolean equals(Object other) {
		// Two inputs for the same file are equal whatever content each holds, so the workbench can
		// find an editor already open on that file.
		return other instanceof RepositoryFileInput && repositoryFile.equals(((RepositoryFileInput) other).repositoryFile);
	}

	@Override
	public int hashCode() {
		// Hashes the file so that the hash agrees with equals.
		return repositoryFile.hashCode();
	}
}
