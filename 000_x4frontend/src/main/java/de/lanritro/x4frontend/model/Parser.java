/*
 * Turns a parsed XML document of a repository file into a process model, and reports whether the
 * result must be saved again.
 */
package de.lanritro.x4frontend.model;

import org.dom4j.Document;

import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Reads a process file into its model.
 */
public interface Parser {

	WorkflowProcessModel parse(Document document, RepositoryFile file) throws ParserException;

	/**
	 * @return whether the last parse gave components new ids, so that the model differs from its file and should
	 *         be saved
	 */
	default boolean isReassigned() {
		// Parsers that never assign new ids keep this default, so their models are never marked as
		// changed by the parse.
		return false;
	}
}
