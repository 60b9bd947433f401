/*
 * Turns a list of projects into root NavigatorTreeItem objects, ordered by name regardless of
 * case, each holding items built from the project's paths.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Builds the navigator's tree: a project item per project, holding its folders and files, each sorted by name with
 * the folders first.
 */
public final class NavigatorTree {

	private NavigatorTree() {
	}

	public static List<NavigatorTreeItem> build(List<Project> projects) {
		return projects.stream().sorted(Comparator.comparing(Project::getName, String.CASE_INSENSITIVE_ORDER)).map(NavigatorTree::build)
				.collect(Collectors.toList());
	}

	private static NavigatorTreeItem build(Project project) {
		// The project's root path keys the project item in the map, so top-level paths find it as
		// their parent.
		RepositoryPath root = new RepositoryPath(project.getRepository(), project.getName(), true, List.of());
		NavigatorTreeItem projectItem = new NavigatorTreeItem(new RepositoryFile(project, root), null);
		Map<RepositoryPath, NavigatorTreeItem> items = new HashMap<>();
		items.put(root, projectItem);
		// Sorting by segment count first puts every parent before its children; then folders come
		// before files (false sorts before true), then lower-cased names. For example, Readme.txt,
		// Processes/Demo.wrf and Processes come out as Processes, Readme.txt, Processes/Demo.wrf.
		project.getAll().stream().sorted(Comparator.comparingInt((RepositoryPath path) -> path.getProjectSegments().size())
				.thenComparing(RepositoryPath::isFile).thenComparing(path -> path.getFileName().toLowerCase())).forEach(path -> {
					// A path whose parent is not in the map is attached to the project item.
					NavigatorTreeItem parent = items.getOrDefault(path.getParent(), projectItem);
					RepositoryFile file = new RepositoryFile(project, path);
					NavigatorTreeItem item = path.isFile() ? new NavigatorFileTreeItem(file, parent) : new NavigatorTreeItem(file, parent);
					parent.getChildren().add(item);
					items.put(path, item);
				});
		return projectItem;
	}
}
