/*
 * Builds the navigator tree from one project and checks the resulting structure. Folders come
 * before files, and a process file takes the process's private files as its children, with parent
 * links pointing back.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;

class NavigatorTreeTest {

	/**
	 * Every path is in repository "admin" and project "Flows"; the boolean marks a folder.
	 */
	private static RepositoryPath path(boolean directory, String... segments) {
		return new RepositoryPath("admin", "Flows", directory, segments);
	}

	@Test
	void projectsHoldTheirFoldersFirstAndProcessesTheirPrivateFiles() {
		Project project = new Project("Flows", "admin", UUID.randomUUID(), ProjectType.BPM, Version.getCurrentVersion(),
				List.of(path(false, "readme.txt"), path(true, "Processes"), path(false, "Processes", "Main.bpm"),
						path(false, "Processes", "Main.bpm", "approve.humantask")));

		// The input lists readme.txt first, yet the expected children put the folder Processes
		// first.
		List<NavigatorTreeItem> roots = NavigatorTree.build(List.of(project));

		NavigatorTreeItem root = roots.get(0);
		assertEquals(List.of("Processes", "readme.txt"), root.getChildren().stream().map(NavigatorTreeItem::toString).collect(Collectors.toList()));
		// This is the first child of the first child: root, then Processes, then Main.bpm.
		// Main.bpm is a file item that itself has children.
		NavigatorTreeItem process = root.getChildren().get(0).getChildren().get(0);
		assertTrue(process instanceof NavigatorFileTreeItem);
		assertEquals(path(false, "Processes", "Main.bpm", "approve.humantask"), process.getChildren().get(0).getFile().getPath());
		// A child's parent link returns the same item object that holds it.
		assertEquals(process, process.getChildren().get(0).getParent());
	}
}
