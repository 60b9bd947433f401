/*
 * Callback that ProjectRepository.writeFile invokes with the file's path after a successful write
 * of a domainmodel file.
 */
package de.lanritro.x4frontend.server.service.project;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * Told when a domain model file was written.
 */
public interface CaseDomainModelListener {

	void caseDomainModelUpdated(RepositoryPath updatedFilePath);
}
