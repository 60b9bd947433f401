package de.lanritro.x4frontend.server.fs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.filesystem.EFS;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.plugins.json.JSONEditor;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance.SaveResult;
import de.lanritro.x4frontend.test.StandInServer;

/**
 * The editors' way to repository files: text editors read and write them through their file store, the designer's
 * own editors (such as {@link JSONEditor}) save through RepositoryContentPersitance.
 */
class RepositoryFileStoreTest {

	private static Path data;

	@BeforeAll
	static void connect() throws Exception {
		data = StandInServer.start();
	}

	@Test
	void aTranslationFileIsReadAndWrittenThroughItsStore() throws Exception {
		RepositoryFileStore store = RepositoryFileStore.forUri(URI.create("xstore:/Shop/Translations/en.properties"));
		try (InputStream in = store.openInputStream(EFS.NONE, null)) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("order.title=Your order"));
		}
		try (OutputStream out = store.openOutputStream(EFS.NONE, null)) {
			out.write("order.title=Ihre Bestellung\n".getBytes(StandardCharsets.UTF_8));
		}

		assertEquals("order.title=Ihre Bestellung\n", Files.readString(data.resolve("projects/Shop/Translations/en.properties")));
		assertArrayEquals(new String[] { "en.properties" }, store.getParent().childNames(EFS.NONE, null));
		assertTrue(store.getParent().fetchInfo().isDirectory());
	}

	@Test
	void aJsonEditorsSaveReachesTheDataFolder() throws Exception {
		RepositoryStoreEditorInput input = new RepositoryStoreEditorInput(RepositoryFileStore.forUri(URI.create("xstore:/Demo/Data/customer.json")));
		input.getFileStore().openInputStream(EFS.NONE, null).close();

		SaveResult result = new RepositoryContentPersitance(input, null, out -> out.write("{\"name\":\"Jane\"}".getBytes())).saveEditorContent();

		assertEquals(SaveResult.SAVED, result);
		assertEquals("{\"name\":\"Jane\"}", Files.readString(data.resolve("projects/Demo/Data/customer.json")));
	}
}
