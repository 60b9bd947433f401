/*
 * Opens XMLEditor on repository files, changes their text through the source page's document and
 * calls doSave, then checks the bytes on disk and the question the editor asked. start runs once,
 * before any Editor is made: it starts StandInServer and keeps its directory in data, installs the
 * workbench preferences and gives the text editors' plug-in an in-memory store. Both tests share
 * that directory, and the second writes its own broken.xml there before opening it. Editor records
 * the editor's question and answers it from its answer field, so a save can be refused or accepted
 * without a dialog.
 */
package de.lanritro.designer.plugins.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.IEncodingSupport;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.ExtensionRegistry;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.test.WorkbenchPreferences;

/**
 * {@link XMLEditor} saves a file of the stand-in server in the encoding its declaration names, and a text that is not
 * well-formed only when the user agrees. The editor runs without a workbench: its source page is a
 * StructuredTextEditor on the file's document, the question before saving is answered by the test.
 */
class XMLEditorTest {

	/**
	 * Root directory returned by StandInServer.start; the tests find a repository path such as
	 * Integration/Data/customers.xml on disk under projects/ in it.
	 */
	private static Path data;

	@BeforeAll
	static void start() throws Exception {
		data = StandInServer.start();
		WorkbenchPreferences.install();
		// the text editors' plug-in without OSGi: its preferences in memory, its extensions from the tests' registry
		ExtensionRegistry.contribute("xml-editor-test", ""); //$NON-NLS-1$ //$NON-NLS-2$
		IPreferenceStore preferences = new PreferenceStore();
		// The object is not kept: EditorsPlugin's constructor makes it the plug-in's default
		// instance, so code that asks the plug-in for its preferences gets the in-memory store.
		new EditorsPlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}
		};
	}

	@Test
	void anEditIsSavedInTheDeclaredEncoding() throws Exception {
		Editor editor = new Editor("Integration/Data/customers.xml"); //$NON-NLS-1$
		assertTrue(editor.document().get().contains("<name>Jürgen Müller</name>")); //$NON-NLS-1$
		// Only the city changes, and Düsseldorf brings another ü, so the saved bytes must still
		// encode the umlauts in the declared encoding.
		editor.document().set(editor.document().get().replace("Köln", "Düsseldorf")); //$NON-NLS-1$ //$NON-NLS-2$

		editor.doSave(null);

		// No question was asked, since the edited text is still well-formed.
		assertNull(editor.question);
		// Encoding holds a value only after the editor calls setEncoding on the adapter from
		// getAdapter, and its default is UTF-8, so ISO-8859-1 here shows that the declaration was
		// read.
		assertEquals("ISO-8859-1", editor.encoding.getEncoding()); //$NON-NLS-1$
		byte[] saved = Files.readAllBytes(data.resolve("projects/Integration/Data/customers.xml")); //$NON-NLS-1$
		// Decoding the file as ISO-8859-1 gives the document back exactly only if each umlaut was
		// written as one byte; in UTF-8 each would take two bytes and the strings would differ.
		assertEquals(editor.document().get(), new String(saved, StandardCharsets.ISO_8859_1));
		assertTrue(editor.document().get().contains("<city>Düsseldorf</city>")); //$NON-NLS-1$
	}

	@Test
	void aDocumentThatIsNotWellFormedIsSavedOnlyWhenTheUserAgrees() throws Exception {
		Path file = data.resolve("projects/Integration/Data/broken.xml"); //$NON-NLS-1$
		// The file starts well-formed, so if it is unchanged after the refused save, nothing was
		// written.
		Files.writeString(file, "<order><item/></order>"); //$NON-NLS-1$
		Editor editor = new Editor("Integration/Data/broken.xml"); //$NON-NLS-1$
		// The <item> tag is never closed, so the text is not well-formed.
		editor.document().set("<order><item></order>"); //$NON-NLS-1$

		editor.doSave(null);
		// answer is still false, so the save is refused: the question carries the parse error with
		// its line, and the file keeps its old text.
		assertTrue(editor.question.contains("Line 1:"), editor.question); //$NON-NLS-1$
		assertEquals("<order><item/></order>", Files.readString(file)); //$NON-NLS-1$

		// The same save, now accepted: the text that is not well-formed is written as it stands.
		editor.answer = true;
		editor.doSave(null);
		assertEquals("<order><item></order>", Files.readString(file)); //$NON-NLS-1$
	}

	/** The XML editor on a repository file, without controls: page 1 is its source page, the user's answer is given. */
	private static final class Editor extends XMLEditor {

		private final SourcePage source = new SourcePage();
		private final Encoding encoding = new Encoding();
		private String question;
		private boolean answer;

		Editor(String path) throws CoreException {
			// orElseThrow fails with NoSuchElementException when the path is not a project path of
			// the repository. setInput must come first, because connect reads getEditorInput.
			setInput(new RepositoryFileInput(ProjectRepository.INSTANCE.queryProjectPath(path).orElseThrow().toRepositoryFile()));
			source.connect(getEditorInput());
		}

		IDocument document() {
			return source.getDocumentProvider().getDocument(getEditorInput());
		}

		/**
		 * Every page index gives the source page, so whichever page XMLEditor takes its text from,
		 * it gets this document.
		 */
		@Override
		public IEditorPart getEditor(int pageIndex) {
			return source;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			// Any other adapter is left to XMLEditor.
			return adapter == IEncodingSupport.class ? adapter.cast(encoding) : super.getAdapter(adapter);
		}

		/**
		 * Records the message and returns the preset answer instead of opening a dialog. answer
		 * starts false, so a save is refused until a test sets it.
		 */
		@Override
		boolean openErrorMessageQuestionDialog(String errorMessage) {
			question = errorMessage;
			return answer;
		}
	}

	/** The source page on its input's document; its own save (of the text editor) does nothing here. */
	private static final class SourcePage extends StructuredTextEditor {

		void connect(IEditorInput input) throws CoreException {
			// Chooses the document provider for this kind of input, then connect creates the
			// document that document() reads back; a provider that is not connected has no
			// document for the input.
			setDocumentProvider(input);
			getDocumentProvider().connect(input);
		}

		/**
		 * Left empty so that the file on disk changes only through what XMLEditor writes.
		 */
		@Override
		public void doSave(IProgressMonitor monitor) {
		}
	}

	private static final class Encoding implements IEncodingSupport {

		/**
		 * null until the editor calls setEncoding.
		 */
		private String encoding;

		@Override
		public void setEncoding(String encoding) {
			this.encoding = encoding;
		}

		@Override
		public String getEncoding() {
			return encoding;
		}

		@Override
		public String getDefaultEncoding() {
			// UTF-8 differs from the ISO-8859-1 that customers.xml declares, so the first test can
			// tell a declared encoding from this default.
			return StandardCharsets.UTF_8.name();
		}
	}
}
