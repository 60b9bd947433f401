/*
 * A plain text editor that takes part in the designer's editor contract, closing itself later on
 * the UI thread and opening workspace files at any time.
 */
package de.lanritro.x4frontend.editor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

import de.lanritro.x4frontend.FrontEnd;

/**
 * A text editor of the designer: it reads and saves repository files through their file store.
 */
public class FETextEditor extends TextEditor implements FEEditor {

	@Override
	public void close(boolean save) {
		// asyncExec queues the close on the display's UI thread, so this may be called from any
		// thread; the editor closes only once the current event has finished.
		getSite().getShell().getDisplay().asyncExec(() -> getSite().getPage().closeEditor(this, save));
	}

	@Override
	public boolean isAccessible(IEditorInput input) {
		// A workspace file can be opened at any time; any other input can be opened only while
		// FrontEnd reports a server connection.
		return input instanceof IFileEditorInput || FrontEnd.getDefault().isConnected();
	}
}
