/*
 * Filters repository paths for file dialogs, with one predicate per constant. Folders always pass,
 * so a tree can still be opened down to the files that match.
 */
package de.lanritro.x4frontend.ui.filter;

import java.util.function.Predicate;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * Which repository files a file dialog offers.
 */
public enum FileFilter {
	ALL_FILES(path -> true),
	PROCESS_DOCUMENT(path -> path.getFileType().isProcess());

	private final Predicate<RepositoryPath> accepts;

	FileFilter(Predicate<RepositoryPath> accepts) {
		this.accepts = accepts;
	}

	/**
	 * @return whether a file is offered; folders are always offered
	 */
	public boolean accepts(RepositoryPath path) {
		// For PROCESS_DOCUMENT, a folder passes without being tested, while a file that is not a
		// process is rejected.
		return !path.isFile() || accepts.test(path);
	}
}
