package de.lanritro.x4frontend.server.io;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * The content of a repository file, read from the server when the stream is made.
 */
public class RepositoryInputStream extends FilterInputStream {

	/**
	 * @throws IOException when the file can't be read
	 */
	public RepositoryInputStream(RepositoryFile file) throws IOException {
		super(new ByteArrayInputStream(read(file)));
	}

	private static byte[] read(RepositoryFile file) throws IOException {
		try {
			return ProjectRepository.INSTANCE.getFileContent(file.getPath());
		} catch (ServiceException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
