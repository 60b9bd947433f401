/*
 * Binds the shared process parser to the WRF type, so only a root of type "wrf" is accepted, and
 * builds a plain workflow model for it; copy also uses it to clone components.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Reads a WRF process (.wrf) into its model; see {@link ProcessXml} for the format.
 */
public class WrfParser extends ProcessParser {

	/**
	 * @param reassignIds whether to give every component a new id (for a copy of the file's components); when false,
	 *        only components without an id or with a duplicate one get a new one
	 */
	public WrfParser(boolean reassignIds) {
		// A root whose type attribute is not ProcessXml.WRF makes parse throw a ParserException.
		super(ProcessXml.WRF, reassignIds);
	}

	@Override
	WorkflowProcessModel createProcess(RepositoryFile file) {
		// Always a new, empty WRF model, whatever the file; the shared parse fills it.
		return new WorkflowProcessModel();
	}
}
