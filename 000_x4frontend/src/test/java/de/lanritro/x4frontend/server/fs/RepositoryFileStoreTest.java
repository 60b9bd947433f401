package de.lanritro.x4frontend.server.fs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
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

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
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

	/**
	 * The data folder backs the repository and is shared by both tests.
	 */
	private static Path data;

	@BeforeAll
	static void connect() throws Exception {
		data = StandInServer.start();
	}

	@Test
	void aTranslationFileIsReadAndWrittenThroughItsStore() throws Exception {
		// This URI leads to projects/Shop/Translations/en.properties in the data folder.
		RepositoryFileStore store = RepositoryFileStore.forUri(URI.create("xstore:/Shop/Translations/en.properties"));
		try (InputStream in = store.openInputStream(EFS.NONE, null)) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("order.title=Your order"));
		}
		try (OutputStream out = store.openOutputStream(EFS.NONE, null)) {
			out.write("order.title=Ihre Bestellung\n".getBytes(StandardCharsets.UTF_8));
		}

		Path file = data.resolve("projects/Shop/Translations/en.properties");
		// The write replaces the whole file, not just the line it changes.
		assertEquals("order.title=Ihre Bestellung\n", Files.readString(file));

		// over a change made on the server since, only once the user agrees
		Files.writeString(file, "order.title=Changed on the server\n");
		// Moving the modification time 5 seconds into the future makes the file newer than what
		// the store last read or wrote.
		Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 5000));
		List<String> asked = new ArrayList<>();
		boolean[] agree = { true };
		// The answer runs through asyncExec, so it acts once the dialog is open and its event loop
		// is running. It records the dialog title, then either presses the default button or
		// closes the dialog.
		Listener answer = event -> event.display.asyncExec(() -> {
			Shell dialog = (Shell) event.widget;
			asked.add(dialog.getText());
			if (agree[0]) {
				dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			} else {
				dialog.close();
			}
		});
		// A display filter sees the Show event of every shell, including the dialog the store
		// opens.
		Display.getDefault().addFilter(SWT.Show, answer);
		try {
			try (OutputStream out = store.openOutputStream(EFS.NONE, null)) {
				out.write("order.title=Your order, again\n".getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(List.of("File changed on the server"), asked);
			assertEquals("order.title=Your order, again\n", Files.readString(file));

			// Cancel keeps the server's version; the text editors' file buffer closes the stream a second time, which asks nothing
			Files.writeString(file, "order.title=Changed again\n");
			// 10 seconds is later than the earlier 5-second stamp, so the store sees another
			// change.
			Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 10000));
			agree[0] = false;
			OutputStream out = store.openOutputStream(EFS.NONE, null);
			out.write("order.title=Not written\n".getBytes(StandardCharsets.UTF_8));
			assertThrows(OperationCanceledException.class, out::close);
			// The second close must neither throw nor ask, and asked stays at two entries.
			out.close();
			assertEquals(2, asked.size());
			assertEquals("order.title=Changed again\n", Files.readString(file));
		} finally {
			// Removing the filter keeps it from answering dialogs in other tests.
			Display.getDefault().removeFilter(SWT.Show, answer);
		}
		// The parent folder lists only this file and reports itself as a directory.
		assertArrayEquals(new String[] { "en.properties" }, store.getParent().childNames(EFS.NONE, null));
		assertTrue(store.getParent().fetchInfo().isDirectory());
	}

	@Test
	void aJsonEditorsSaveReachesTheDataFolder() throws Exception {
		RepositoryStoreEditorInput input = new RepositoryStoreEditorInput(RepositoryFileStore.forUri(URI.create("xstore:/Demo/Data/customer.json")));
		// The file is read once before the save, as an editor reads it when it opens.
		input.getFileStore().openInputStream(EFS.NONE, null).close();

		// The lambda writes the editor's content into the stream that the save opens.
		SaveResult result = new RepositoryContentPersitance(input, null, out -> out.write("{\"name\":\"Jane\"}".getBytes())).saveEditorContent();

		assertEquals(SaveResult.SAVED, result);
		// the workbench keeps no editor on it to restore in the next session, where it could not be read
		assertNull(input.getPersistable());
		assertEquals("{\"name\":\"Jane\"}", Files.readString(data.resolve("projects/Demo/Data/customer.json")));
	}
}
