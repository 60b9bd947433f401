/*
 * Loads the whole file into memory in the constructor and serves it through FilterInputStream's
 * delegate stream. When the load fails, the failure is kept and thrown instead by each read, skip
 * or available call.
 */
package de.lanritro.x4frontend.server.io;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * The content of a repository file, read from the server when the stream is made. When that fails, the stream's
 * reads throw a FileNotFoundException that tells why, so making the stream never throws (callers make it where no
 * checked exception may be thrown).
 */
public class RepositoryInputStream extends FilterInputStream {

	/**
	 * Null after a successful load; once set, the same exception is thrown on every later call.
	 */
	private FileNotFoundException failure;

	public RepositoryInputStream(RepositoryFile file) {
		// Starts on an empty stream so the delegate is never null; it stays empty when the load
		// fails.
		super(InputStream.nullInputStream());
		try {
			in = new ByteArrayInputStream(ProjectRepository.INSTANCE.getFileContent(file.getPath()));
		} catch (ServiceException e) {
			failure = new FileNotFoundException(e.getMessage());
			failure.initCause(e);
		}
	}

	@Override
	public int read() throws IOException {
		checkRead();
		return super.read();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		checkRead();
		// FilterInputStream's read(byte[]) calls this method, so that form is checked too.
		return super.read(buffer, offset, length);
	}

	@Override
	public long skip(long count) throws IOException {
		checkRead();
		return super.skip(count);
	}

	@Override
	public int available() throws IOException {
		checkRead();
		return super.available();
	}

	/**
	 * close, mark and reset are not checked, so closing a stream whose load failed throws nothing.
	 */
	private void checkRead() throws FileNotFoundException {
		if (failure != null) {
			throw failure;
		}
	}
}
