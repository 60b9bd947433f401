/*
 * Marks a tree item as a file: the double-click handler and the label provider tell files from
 * folders by this type.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * A file in the repository navigator; a process file holds its private files as children.
 */
public class NavigatorFileTreeItem extends NavigatorTreeItem {

	public NavigatorFileTreeItem(RepositoryFile file, NavigatorTreeItem parent) {
		super(file, parent);
	}
}
