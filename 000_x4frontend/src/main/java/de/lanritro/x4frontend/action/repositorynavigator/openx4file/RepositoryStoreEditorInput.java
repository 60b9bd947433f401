/*
 * Wraps a repository file store as a file-store editor input and keeps the typed store so that
 * callers can reach it again. It answers one extra adapter, RepositoryFile, taken from the store;
 * every other request goes to the superclass.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ide.FileStoreEditorInput;

import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;

/**
 * The input of an editor on a repository file, read and written through its file store. It is not persisted: the
 * workbench closes its editors when it ends, as it could restore them only on a plain file store input.
 */
public class RepositoryStoreEditorInput extends FileStoreEditorInput {

	private final RepositoryFileStore fileStore;

	public RepositoryStoreEditorInput(RepositoryFileStore fileStore) {
		super(fileStore);
		this.fileStore = fileStore;
	}

	public RepositoryFileStore getFileStore() {
		return fileStore;
	}

	@Override
	public IPersistableElement getPersistable() {
		// Null tells the workbench there is nothing to persist for this input, so the editor is
		// not remembered for the next session.
		return null;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == RepositoryFile.class ? adapter.cast(fileStore.getFile()) : super.getAdapter(adapter);
	}
}
