/*
 * Pairs a project with a repository path and works out the name, the extension and a
 * workspace-style full path from the path alone. Equality and hashing use only the path.
 */
package de.lanritro.x4frontend.server.fs;

import java.util.Objects;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * A file or folder of a project in the user's repository.
 */
public class RepositoryFile {

	private final Project project;
	private final RepositoryPath path;

	public RepositoryFile(Project project, RepositoryPath path) {
		this.project = project;
		this.path = path;
	}

	public Project getProject() {
		return project;
	}

	public RepositoryPath getPath() {
		return path;
	}

	public String getName() {
		return path.getFileName();
	}

	/**
	 * @return whether the file belongs to its project's build; the stand-in repository excludes no file
	 */
	public boolean isIncluded() {
		return true;
	}

	/**
	 * @return the extension of the file's name, or an empty text
	 */
	public String getExtension() {
		// getFileExtension gives null for a name without a dot, which becomes an empty string:
		// order.xml gives xml, README gives none.
		String extension = getFullPath().getFileExtension();
		return extension == null ? "" : extension; //$NON-NLS-1$
	}

	/**
	 * @return the path with its project, such as /Demo/Data/order.xml
	 */
	public IPath getFullPath() {
		return Path.ROOT.append(path.toRepositoryPathString());
	}

	@Override
	public boolean equals(Object other) {
		// Two files with equal paths are equal even when their Project objects differ, because the
		// project is not compared.
		return other instanceof RepositoryFile && path.equals(((RepositoryFile) other).path);
	}

	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, so the two stay consistent.
		return Objects.hash(path);
	}

	@Override
	public String toString() {
		return getFullPath().toString();
	}
}
