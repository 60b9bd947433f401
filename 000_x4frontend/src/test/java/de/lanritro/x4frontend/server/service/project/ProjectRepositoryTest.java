/*
 * Runs the shared ProjectRepository singleton against the server that StandInServer starts, and
 * checks four things: file writes that detect concurrent changes, parsing of path texts,
 * case-state listeners, and project creation. All tests use one server and one data folder for the
 * whole run. A file or project made by one test therefore stays for the others, and a listener
 * added by a test has to be removed again.
 */
package de.lanritro.x4frontend.server.service.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.bpm.bpmproject.BpmProject;
import de.lanritro.designer.legacy.legacybpmproject.LegacyBpmProject;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.test.StandInServer;

class ProjectRepositoryTest {

	/**
	 * The server's data folder, which the tests read and change directly on disk without going
	 * through the repository.
	 */
	private static Path data;
	private final ProjectRepository repository = ProjectRepository.INSTANCE;

	@BeforeAll
	static void connect() throws Exception {
		data = StandInServer.start();
	}

	/**
	 * The repository part comes from the project the repository itself knows, so a path built here
	 * equals the paths the repository returns; false marks the path as a file rather than a
	 * folder.
	 */
	private RepositoryPath demo(String... segments) {
		Project demo = repository.getProjectByName("Demo").orElseThrow();
		return new RepositoryPath(demo.getRepository(), "Demo", false, segments);
	}

	@Test
	void filesAreWrittenOnlyOverTheVersionThatWasRead() throws Exception {
		RepositoryPath path = demo("Data", "notes.json");
		repository.createFile(path, new ByteArrayInputStream("{}".getBytes(StandardCharsets.UTF_8)));
		assertTrue(repository.pathExists(repository.getProjectByName("Demo").orElseThrow(), path));
		assertEquals("{}", new String(repository.getFileContent(path), StandardCharsets.UTF_8));

		// Writing straight to disk and moving the modification time 5000 ms ahead makes the file
		// differ from the version the repository read.
		Path onDisk = data.resolve("projects/Demo/Data/notes.json");
		Files.writeString(onDisk, "{\"by\":\"someone else\"}");
		Files.setLastModifiedTime(onDisk, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 5000));

		// With the last argument false, the write over the other change is refused with
		// ConcurrentContentModificationException; with true it overwrites the change, as the
		// read-back from disk confirms.
		assertThrows(ConcurrentContentModificationException.class, () -> repository.writeFile(path, "{\"by\":\"me\"}".getBytes(), false));
		repository.writeFile(path, "{\"by\":\"me\"}".getBytes(), true);
		assertEquals("{\"by\":\"me\"}", Files.readString(onDisk));
	}

	@Test
	void pathTextsOfEveryFormFindTheirProject() {
		// Three forms resolve to the same file path: the scheme-prefixed text, the text with a
		// leading slash, and the bare text.
		assertEquals(demo("Data", "order.xml"), repository.queryProjectPath("xstore:/Demo/Data/order.xml").orElseThrow().getPath());
		assertEquals(demo("Data", "order.xml"), repository.queryProjectPath("/Demo/Data/order.xml").orElseThrow().getPath());
		// The bare "Demo/Data" resolves to a folder, and a project the repository doesn't know
		// gives an empty Optional.
		assertFalse(repository.queryProjectPath("Demo/Data").orElseThrow().getPath().isFile());
		assertFalse(repository.queryProjectPath("Nowhere/a.xml").isPresent());
	}

	@Test
	void writingACaseFileTellsItsListeners() throws Exception {
		List<RepositoryPath> told = new ArrayList<>();
		// The listener collects every path it is told about; it is removed before the assertion so
		// the singleton keeps no listener from this test.
		CaseStatesListener listener = told::add;
		repository.addCaseStatesListener(listener);
		repository.writeFile(demo("Processes", "Main.bpm", "states.casestates"), "<caseStates/>".getBytes(), true);
		repository.writeFile(demo("Processes", "other.xml"), "<other/>".getBytes(), true);
		repository.removeCaseStatesListener(listener);

		// Only the write of the .casestates file is reported; the write of other.xml in the same
		// folder is not.
		assertEquals(List.of(demo("Processes", "Main.bpm", "states.casestates")), told);
	}

	@Test
	void newProjectsAreCreatedOnTheServerAndClassicOnesOfferedOnlyWhenAllowed() throws Exception {
		// Creating a BPM project writes .project.xml into the new project's folder on the server
		// and returns a project with no entries.
		Project created = repository.createProject("BPMProject_7", new BpmProject().getProjectType());

		assertEquals(ProjectType.BPM, created.getProjectType());
		assertTrue(Files.isRegularFile(data.resolve("projects/BPMProject_7/.project.xml")));
		// showInMenu is true for BpmProject and false for LegacyBpmProject.
		assertTrue(new BpmProject().showInMenu());
		assertFalse(new LegacyBpmProject().showInMenu());
		assertTrue(created.getAll().isEmpty());
	}
}
