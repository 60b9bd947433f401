package de.lanritro.designer.esb.xsl.ui.lineviewer;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TreeDragSourceEffect;

/**
 * Drag source effect for a tree viewer that passes the viewer selection
 * through the local selection transfer.
 */
public class TreeDragAdapter extends TreeDragSourceEffect {

  private final SearchableTreeViewer viewer;

  /**
   * Creates a new drag adapter for the given viewer.
   */
  public TreeDragAdapter(SearchableTreeViewer viewer) {
    super(viewer.getTree());
    this.viewer = viewer;
  }

  public void dragStart(DragSourceEvent event) {
    super.dragStart(event);
    // The flag stays set until dragFinished clears it.
    viewer.setDragging(true);
    IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
    // The selection is stored at drag start already; dragSetData refreshes it only for supported
    // transfer types.
    LocalSelectionTransfer.getTransfer().setSelection(selection);
  }

  public void dragSetData(DragSourceEvent event) {
    // Make the selection available to potential drop targets.
    LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
    if (transfer.isSupportedType(event.dataType)) {
      transfer.setSelection(viewer.getSelection());
    }
  }

  public void dragFinished(DragSourceEvent event) {
    viewer.setDragging(false);
    super.dragFinished(event);
  }

}
