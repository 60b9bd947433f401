/*
 * Plugs the xstore protocol into java.net.URL through the OSGi URL handler service. Each
 * connection resolves its URL to a repository file and reads it only when its input stream is
 * asked for.
 */
package de.lanritro.x4frontend.server.fs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * Opens xstore: URLs, such as xstore:/Demo/Data/order.xml, by reading the repository file.
 */
public class RepositoryUrlHandler extends AbstractURLStreamHandlerService {

	public static final String PROTOCOL = "xstore"; //$NON-NLS-1$

	@Override
	public URLConnection openConnection(URL url) {
		return new URLConnection(url) {
			@Override
			public void connect() {
				// Opens nothing; the server is contacted only in getInputStream.
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				// xstore:/Demo/Data/order.xml has no host, so the query is /Demo/Data/order.xml; a
				// URL with a host puts the host and a slash in front of the path, and each call
				// reads the file from the server again.
				RepositoryFile file = ProjectRepository.INSTANCE.queryProjectPath((url.getHost() == null || url.getHost().isEmpty() ? "" : url.getHost() + "/") + url.getPath()) //$NON-NLS-1$ //$NON-NLS-2$
						.orElseThrow(() -> new IOException("No such project: " + url)).toRepositoryFile(); //$NON-NLS-1$
				return new RepositoryInputStream(file);
			}
		};
	}
}
