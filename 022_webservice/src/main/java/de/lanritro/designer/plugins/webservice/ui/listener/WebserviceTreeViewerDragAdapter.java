/*
 * Drag source for the webservice tree that carries the tree's current selection through
 * LocalSelectionTransfer, the only entry in TRANSFER_TYPES. The selection is stored at drag start,
 * so drop adapters can read it while dragging over targets, and it is stored again when the drop
 * side requests the data.
 */
package de.lanritro.designer.plugins.webservice.ui.listener;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TreeDragSourceEffect;

public class WebserviceTreeViewerDragAdapter extends TreeDragSourceEffect {

	public static Transfer[] TRANSFER_TYPES	= new Transfer[] {
		LocalSelectionTransfer.getTransfer()
	};

	private TreeViewer viewer;

	public WebserviceTreeViewerDragAdapter(TreeViewer viewer) {
		super(viewer.getTree());
		this.viewer = viewer;
	}


	@Override
	public void dragStart(DragSourceEvent event) {
		super.dragStart(event);
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		LocalSelectionTransfer.getTransfer().setSelection(selection);
	}


	@Override
	public void dragSetData(DragSourceEvent event) {
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		// event.data is filled only when the requested type is the local selection transfer; for
		// any other type it is left unset.
		if (transfer.isSupportedType(event.dataType)) {
			transfer.setSelection(viewer.getSelection());
			event.data = transfer.getSelection();
		}
	}


	@Override
	public void dragFinished(DragSourceEvent event) {
		super.dragFinished(event);
	}
}
