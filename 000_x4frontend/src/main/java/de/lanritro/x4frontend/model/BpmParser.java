/*
 * Sets up ProcessParser for the BPM format and supplies the process object it fills, a
 * BpmProcessModel that knows its file.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Reads a BPM process (.bpm) into its model; see {@link ProcessXml} for the format.
 */
public class BpmParser extends ProcessParser {

	/**
	 * @param reassignIds whether to give every component a new id (for a copy of the file's components); when false,
	 *        only components without an id or with a duplicate one get a new one
	 */
	public BpmParser(boolean reassignIds) {
		// The format constant and the id rule are all the shared parser needs from this subclass.
		super(ProcessXml.BPM, reassignIds);
	}

	@Override
	WorkflowProcessModel createProcess(RepositoryFile file) {
		// The shared parser fills this object, so BPM files always produce a BpmProcessModel.
		BpmProcessModel process = new BpmProcessModel();
		process.setFile(file);
		return process;
	}
}
