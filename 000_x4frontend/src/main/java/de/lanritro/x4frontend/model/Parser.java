package de.lanritro.x4frontend.model;

import org.dom4j.Document;

import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Reads a process file into its model.
 */
public interface Parser {

	WorkflowProcessModel parse(Document document, RepositoryFile file) throws ParserException;
}
