/*
 * Immutable pair of a project and a path below it, as ProjectRepository.queryProjectPath returns
 * it; toRepositoryFile wraps both in a new RepositoryFile on each call.
 */
package de.lanritro.x4frontend.server.service.project;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * A path of the repository found for a path text: its project and its path.
 */
public class ProjectPathQueryResult {

	private final Project project;
	private final RepositoryPath path;

	public ProjectPathQueryResult(Project project, RepositoryPath path) {
		this.project = project;
		this.path = path;
	}

	public Project getProject() {
		return project;
	}

	public RepositoryPath getPath() {
		return path;
	}

	public RepositoryFile toRepositoryFile() {
		return new RepositoryFile(project, path);
	}
}
