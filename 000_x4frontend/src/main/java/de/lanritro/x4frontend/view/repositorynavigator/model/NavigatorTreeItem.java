/*
 * Tree node holding a RepositoryFile, a parent link that is null for project roots, and a mutable
 * child list that NavigatorTree fills.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import java.util.ArrayList;
import java.util.List;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * A project or folder in the repository navigator, with its children.
 */
public class NavigatorTreeItem {

	private final RepositoryFile file;
	private final NavigatorTreeItem parent;
	private final List<NavigatorTreeItem> children = new ArrayList<>();

	public NavigatorTreeItem(RepositoryFile file, NavigatorTreeItem parent) {
		this.file = file;
		this.parent = parent;
	}

	/**
	 * @return the file or folder; for a project, its root
	 */
	public RepositoryFile getFile() {
		return file;
	}

	public NavigatorTreeItem getParent() {
		return parent;
	}

	public List<NavigatorTreeItem> getChildren() {
		// Returns the live list, not a copy; NavigatorTree adds children through it.
		return children;
	}

	@Override
	public boolean equals(Object other) {
		// Equal when both have the same concrete class and equal files. A rebuilt tree's items
		// therefore match the old ones, while a file item and a folder item never compare equal.
		return other != null && other.getClass() == getClass() && file.equals(((NavigatorTreeItem) other).file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	@Override
	public String toString() {
		return file.getName();
	}
}
