/*
 * Sends repository paths to the server's xslt endpoint and returns the server's response
 * unchanged.
 */
package de.lanritro.x4frontend.server.service.debug;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.ServiceResponse;

/**
 * Runs repository files on the X4 server to try them out.
 */
public enum DebugService {
	INSTANCE;

	/**
	 * Transforms an input file with a stylesheet of the repository on the server (POST xslt).
	 *
	 * @param input the file to transform; null for the sample source the stylesheet names
	 * @return the result, with its media type as content type
	 * @throws ServiceException when the server can't be reached or the transformation fails
	 */
	public ServiceResponse executeXslt(RepositoryPath xslt, RepositoryPath input) throws ServiceException {
		// Each path is URL-encoded as one query value, so slashes become %2F and spaces become +.
		String query = "xslt?xslt=" + encode(xslt); //$NON-NLS-1$
		// A null input leaves the parameter out entirely rather than sending it empty.
		if (input != null) {
			query += "&input=" + encode(input); //$NON-NLS-1$
		}
		// POST with no body, since the paths travel in the query; a refused transformation arrives
		// as a ServiceException with its status.
		return ServerConnection.request("POST", query, null, Map.of()); //$NON-NLS-1$
	}

	private static String encode(RepositoryPath path) {
		return URLEncoder.encode(path.toRepositoryPathString(), StandardCharsets.UTF_8);
	}
}
