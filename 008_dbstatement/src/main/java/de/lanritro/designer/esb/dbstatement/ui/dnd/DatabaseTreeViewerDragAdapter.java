/*
 * Starts a drag from a tree viewer by putting the viewer's current selection into the shared
 * LocalSelectionTransfer. It sets the selection again when data is asked for and clears it when
 * the drag ends.
 */
package de.lanritro.designer.esb.dbstatement.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drags tables and columns out of the database structure tree as the tree's selection (LocalSelectionTransfer), which
 * the statement tree's drop adapter reads.
 */
public class DatabaseTreeViewerDragAdapter extends DragSourceAdapter {

	/**
	 * The transfer types to register on the drag source: only the local selection transfer.
	 */
	public static Transfer[] TRANSFER_TYPES = { LocalSelectionTransfer.getTransfer() };

	private final TreeViewer viewer;

	public DatabaseTreeViewerDragAdapter(TreeViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
		// An empty selection cancels the drag before it starts.
		event.doit = !viewer.getSelection().isEmpty();
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		// Setting the selection again here means the drop reads what is selected now, not what was
		// selected at drag start.
		LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		// Clearing the selection after every drag, dropped or cancelled, keeps a stale selection
		// from reaching a later drop.
		LocalSelectionTransfer.getTransfer().setSelection(null);
	}
}
