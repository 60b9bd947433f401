/*
 * Callback that ProjectRepository.reload invokes with the new, unmodifiable project list after
 * each successful read.
 */
package de.lanritro.x4frontend.server.service.project;

import java.util.List;

import de.lanritro.x4.server.shared.project.beans.Project;

/**
 * Told when the repository's projects or files changed.
 */
public interface ProjectRepositoryListener {

	void projectsUpdated(List<Project> projects);
}
