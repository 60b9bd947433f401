package de.lanritro.x4.server.shared.project.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RepositoryPathTest {

	private static RepositoryPath path(boolean directory, String... segments) {
		return new RepositoryPath("admin", "Demo", directory, segments);
	}

	@Test
	void filesInsideAProcessArePrivateToItsRootProcess() {
		RepositoryPath task = path(false, "Processes", "Main.bpm", "Sub.bpm", "approve.humantask");

		assertTrue(task.isPrivateFile());
		assertEquals(Optional.of(path(false, "Processes", "Main.bpm")), task.getParentRootProcess());
		assertEquals(Optional.of(path(false, "Processes", "Main.bpm", "Sub.bpm")), task.getParentFile());
		assertFalse(path(false, "Processes", "Main.bpm").isPrivateFile());
		assertEquals(Optional.empty(), path(false, "Processes", "Main.bpm").getParentFile());
	}

	@Test
	void pathsPrintRelativeToTheProjectAndAsUrls() {
		RepositoryPath file = path(false, "My Data", "order.xml");

		assertEquals("My Data/order.xml", file.toProjectPathString());
		assertEquals("Demo/My Data/order.xml", file.toRepositoryPathString());
		assertEquals("xstore:/Demo/My%20Data/order.xml", file.toXstoreUrl().toString());
		assertTrue(file.startsWith(path(true, "My Data")));
		assertFalse(file.startsWith(path(true, "My")));
		assertEquals(FileType.unknown, path(true, "Icons").getFileType());
		assertTrue(path(false, "Icons", "a.PNG").getFileType().isPicture());
	}

	@Test
	void onlyFoldersWithoutContentCountAsEmpty() {
		Project project = new Project("Demo", "admin", UUID.randomUUID(), ProjectType.ESB, Version.getCurrentVersion(),
				List.of(path(true, "Data"), path(false, "Data", "order.xml"), path(true, "Empty")));

		assertEquals(List.of(path(false, "Data", "order.xml"), path(true, "Empty")), project.getAllFilesAndEmptyDirectories());
	}

	@Test
	void versionsCompareByNumberAndRefuseOtherText() {
		assertTrue(new Version("7.0.9").isLessThan(new Version("7.0.10")));
		assertEquals(new Version("7.0"), new Version("7.0.0"));
		assertThrows(IllegalArgumentException.class, () -> new Version("7.x"));
	}
}
