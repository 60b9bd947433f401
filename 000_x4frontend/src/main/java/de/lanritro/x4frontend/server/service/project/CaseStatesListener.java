/*
 * Callback that ProjectRepository.writeFile invokes with the path after a successful write of a
 * casestates file.
 */
package de.lanritro.x4frontend.server.service.project;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * Told when a case states file was written.
 */
public interface CaseStatesListener {

	void caseStatesUpdated(RepositoryPath updatedFilePath);
}
