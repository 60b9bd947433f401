// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SelectionHistory;
import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Runs the operations of the actions on the active XSLT editor.
 */
public final class Executor {

	/**
	 * Only static methods; no instances.
	 */
	private Executor() {
	}

	/**
	 * Runs the operation in the workbench's operation history with the undo context of the active XSLT editor, so
	 * that it can be undone there and marks the editor dirty. A failure is logged.
	 */
	public static void executeWithHistory(IUndoableOperation operation) {
		// Requires an active XSLT editor, since getActiveEditor yields null otherwise.
		XSLTEditor editor = getActiveEditor();
		// The added context puts the operation into that editor's undo and redo lists.
		operation.addContext(editor.getUndoContext());
		try {
			// Runs with no progress monitor and no UI info.
			editor.getOperationHistory().execute(operation, null, null);
		} catch (ExecutionException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * Runs a selection operation in the selection history of the active XSLT editor, from which Restore Last
	 * Selection takes it back. A failure is logged.
	 */
	public static void executeWithContext(IUndoableOperation operation) {
		// Reaches the selection history through the active editor's line viewer, so this also
		// needs an active XSLT editor.
		SelectionHistory history = getActiveEditor().getLineViewer().selectionHistory;
		// the selection the operation makes must not clear the history it is kept in
		history.setMySelection();
		try {
			history.execute(operation);
		} catch (ExecutionException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * @return the mapping page of the active editor, or null when the active editor is no XSLT editor (or there is
	 *         no active page)
	 */
	public static XSLTEditor getActiveEditor() {
		// Any step of window, page and editor may be missing, and a gap anywhere gives null.
		IWorkbenchWindow window = FrontEnd.getDefault().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		if (editor instanceof XSLTEditorMultiPage) {
			// For a multi-page editor the mapping is page 0, the index that XSLTEditorMultiPage
			// gives its mapping page; its source page is never returned.
			return (XSLTEditor) ((XSLTEditorMultiPage) editor).getInternalEditor(0);
		}
		// A plain XSLTEditor is returned as it is; any other editor, or none at all, gives null.
		return editor instanceof XSLTEditor ? (XSLTEditor) editor : null;
	}
}
