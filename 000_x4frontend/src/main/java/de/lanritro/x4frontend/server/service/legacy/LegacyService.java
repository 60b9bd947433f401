/*
 * Forwards the two SQL requests of the JDBC adapters to the server. Each public method turns the
 * given dom4j document into UTF-8 XML, POSTs it to its own path through post and returns the
 * server's response unchanged. The singleton holds no state, so its methods need no call order.
 */
package de.lanritro.x4frontend.server.service.legacy;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.dom4j.Document;

import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.ServiceResponse;

/**
 * The server's SQL service of the JDBC adapters: it connects to the database the request names.
 */
public enum LegacyService {
	INSTANCE;

	/**
	 * @param request a dataSource element whose connectionUrl names the database
	 * @return the dataSource with its schemas, tables, columns and keys
	 */
	public ServiceResponse loadDatabaseStructure(Document request) throws ServiceException {
		return post("sql/structure", request); //$NON-NLS-1$
	}

	/**
	 * @param request a Data element holding a statements element and the JDBC adapter document
	 * @return a Result element with a child per row of the results, named by the statement's result tag
	 */
	public ServiceResponse executeSql(Document request) throws ServiceException {
		return post("sql/execute", request); //$NON-NLS-1$
	}

	/**
	 * The Content-Type header names UTF-8, the same charset used to turn the XML text into bytes,
	 * and the two must stay in step.
	 */
	private static ServiceResponse post(String path, Document request) throws ServiceException {
		return ServerConnection.request("POST", path, request.asXML().getBytes(StandardCharsets.UTF_8), //$NON-NLS-1$
				Map.of("Content-Type", "application/xml; charset=UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
