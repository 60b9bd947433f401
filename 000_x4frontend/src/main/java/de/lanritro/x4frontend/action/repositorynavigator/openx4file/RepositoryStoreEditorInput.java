package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import org.eclipse.ui.ide.FileStoreEditorInput;

import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;

/**
 * The input of an editor on a repository file, read and written through its file store.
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
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == RepositoryFile.class ? adapter.cast(fileStore.getFile()) : super.getAdapter(adapter);
	}
}
