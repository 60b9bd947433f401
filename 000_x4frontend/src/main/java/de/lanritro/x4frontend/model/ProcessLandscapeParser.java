/*
 * Binds the shared process parser to the landscape type, so only a root of type "landscape" is
 * accepted, and builds a landscape model for it.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Reads a process landscape (.pld) into its model; see {@link ProcessXml} for the format.
 */
public class ProcessLandscapeParser extends ProcessParser {

	/**
	 * @param reassignIds whether to give every component a new id (for a copy of the file's components); when false,
	 *        only components without an id or with a duplicate one get a new one
	 */
	public ProcessLandscapeParser(boolean reassignIds) {
		// A root whose type attribute is not ProcessXml.LANDSCAPE makes parse throw a
		// ParserException.
		super(ProcessXml.LANDSCAPE, reassignIds);
	}

	@Override
	WorkflowProcessModel createProcess(RepositoryFile file) {
		// Always a new, empty landscape model, whatever the file; the shared parse fills it.
		return new ProcessLandscapeModel();
	}
}
