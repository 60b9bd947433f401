/*
 * Answers one question about a list of repository files by looking up each file's project by name
 * in ProjectRepository.
 */
package de.lanritro.x4frontend.util;

import java.util.List;

import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * The repositories whose projects the user's repository includes, and whether their files may be used.
 */
public class RepositoryIncudes {

	/**
	 * @return whether every file belongs to a project that the repository offers, so it may be used
	 */
	public boolean allFilesProvideEnabledState(List<RepositoryFile> files) {
		// An empty list gives true, because allMatch over no elements is true. The check stops at
		// the first file whose project name is unknown.
		return files.stream().allMatch(file -> ProjectRepository.INSTANCE.getProjectByName(file.getProject().getName()).isPresent());
	}
}
