package de.lanritro.x4frontend.server.fs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.plugins.json.JSONEditor;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance.SaveResult;
import de.lanritro.x4frontend.test.StandInServer;

/**
 * The editors' way to repository files: text editors read and write them through their file store, the designer's
 * own editors (such as {@link JSONEditor}) save through RepositoryContentPersitance; both ask before they write over
 * a change made on the server.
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

		Path file = data.resolve("projects/Shop/Translations/en.properties");
		assertEquals("order.title=Ihre Bestellung\n", Files.readString(file));

		// over a change made on the server since, only once the user agrees
		Files.writeString(file, "order.title=Changed on the server\n");
		Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 5000));
		Display display = Display.getDefault();
		List<Shell> before = List.of(display.getShells());
		List<String> asked = new ArrayList<>();
		display.asyncExec(() -> Stream.of(display.getShells()).filter(shell -> !before.contains(shell)).forEach(dialog -> {
			asked.add(dialog.getText());
			dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
		}));
		try (OutputStream out = store.openOutputStream(EFS.NONE, null)) {
			out.write("order.title=Your order, again\n".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(List.of("File changed on the server"), asked);
		assertEquals("order.title=Your order, again\n", Files.readString(file));
		assertArrayEquals(new String[] { "en.properties" }, store.getParent().childNames(EFS.NONE, null));
		assertTrue(store.getParent().fetchInfo().isDirectory());
	}

	@Test
	void aJsonEditorsSaveReachesTheDataFolder() throws Exception {
		RepositoryStoreEditorInput input = new RepositoryStoreEditorInput(RepositoryFileStore.forUri(URI.create("xstore:/Demo/Data/customer.json")));
		input.getFileStore().openInputStream(EFS.NONE, null).close();

		SaveResult result = new RepositoryContentPersitance(input, null, out -> out.write("{\"name\":\"Jane\"}".getBytes())).saveEditorContent();

		assertEquals(SaveResult.SAVED, result);
		// the workbench keeps no editor on it to restore in the next session, where it could not be read
		assertNull(input.getPersistable());
		assertEquals("{\"name\":\"Jane\"}", Files.readString(data.resolve("projects/Demo/Data/customer.json")));
	}
}
