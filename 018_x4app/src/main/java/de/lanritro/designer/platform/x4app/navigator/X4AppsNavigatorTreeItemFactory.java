/*
 * Turns a list of apps into the viewer's root nodes: one X4AppTreeItem per app, with a child node
 * for each dependency name that ProjectRepository can resolve. Names with no matching project are
 * skipped silently, so an app can show fewer children than it has dependencies.
 */
package de.lanritro.designer.platform.x4app.navigator;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class X4AppsNavigatorTreeItemFactory {

	public static final X4AppsNavigatorTreeItemFactory INSTANCE = new X4AppsNavigatorTreeItemFactory();
	
	private X4AppsNavigatorTreeItemFactory() {
		// singleton
	}
	
	public X4AppTreeItem[] createTree(List<X4App> x4Apps) {
		// An empty list gives an empty array, which the navigator uses to clear the tree.
		return x4Apps.stream().map(this::createX4AppItem).collect(Collectors.toList()).toArray(new X4AppTreeItem[0]);
	}

	private X4AppTreeItem createX4AppItem(final X4App x4App) {
		// The node value is the app's name, not the X4App; the app itself is held in a separate
		// field of the node.
		final X4AppTreeItem x4AppItem = new X4AppTreeItem(x4App, x4App.getName());
		x4App.getProjectDependencies().stream().map(p -> createProjectItem(p, x4AppItem)).filter(Optional::isPresent).map(Optional::get).forEach(x4AppItem::add);
		return x4AppItem;
	}

	private Optional<X4AppProjectTreeItem> createProjectItem(final String projectName, final X4AppTreeItem x4AppItem) {
		Optional<Project> project = ProjectRepository.INSTANCE.getProjectByName(projectName);
		if (project.isPresent()) {
			return Optional.of(buildProjectItem(project.get(), x4AppItem));
		}
		
		return Optional.empty();
	}
	
	private X4AppProjectTreeItem buildProjectItem(final Project project, final X4AppTreeItem x4AppItem) {
		final X4AppProjectTreeItem projectTreeItem = new X4AppProjectTreeItem(project);
		projectTreeItem.setParent(x4AppItem);
		return projectTreeItem;
	}

}
