// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.project;

import java.util.ArrayList;
import java.util.List;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * The folders that each kind of project keeps its files of a kind in; a web app keeps them below Services.
 */
public class RepositoryPaths {

	public RepositoryPath getTransformationsPath(ProjectType projectType, String repository, String projectName) {
		return folder(projectType, repository, projectName, "Transformations");
	}

	public RepositoryPath getTemporaryFilesPath(ProjectType projectType, String repository, String projectName) {
		return folder(projectType, repository, projectName, "Temp");
	}

	private RepositoryPath folder(ProjectType projectType, String repository, String projectName, String folder) {
		List<String> segments = new ArrayList<>();
		if (projectType == ProjectType.WEBAPP) {
			segments.add("Services");
		}
		segments.add(folder);
		return new RepositoryPath(repository, projectName, true, segments);
	}
}
