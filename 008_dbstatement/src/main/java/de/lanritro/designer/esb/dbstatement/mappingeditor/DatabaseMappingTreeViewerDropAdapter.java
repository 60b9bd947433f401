/*
 * Accepts a drop onto the mapping tree only when the LocalSelectionTransfer holds a navigator file
 * item whose extension is xml, in any letter case. On the drop, it hands that file to the editor
 * as its input. Validation and drop both read the file through the same lookup on the shared
 * transfer, so the drag source must still hold its selection when performDrop runs.
 */
package de.lanritro.designer.esb.dbstatement.mappingeditor;

import de.lanritro.designer.esb.dbstatement.DatabaseMappingEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * Takes an XML file dragged from the repository navigator as the mapping page's source document.
 */
public class DatabaseMappingTreeViewerDropAdapter extends ViewerDropAdapter {

	/**
	 * The editor whose input is replaced on a drop.
	 */
	private final DatabaseMappingEditor editor;

	public DatabaseMappingTreeViewerDropAdapter(TreeViewer viewer, DatabaseMappingEditor editor) {
		super(viewer);
		this.editor = editor;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		return LocalSelectionTransfer.getTransfer().isSupportedType(transferType)
				&& getDraggedFile().map(RepositoryFile::getExtension).filter("xml"::equalsIgnoreCase).isPresent(); //$NON-NLS-1$
	}

	@Override
	public boolean performDrop(Object data) {
		// If the selection is gone by the time of the drop, nothing is set, but true is still
		// returned.
		getDraggedFile().ifPresent(editor::setInput);
		return true;
	}

	private Optional<RepositoryFile> getDraggedFile() {
		// A step that yields null ends the chain as empty, as Optional.map does: a selection that
		// is not structured, an empty one, or a first element that is not a NavigatorFileTreeItem.
		// Only the first selected element is ever looked at.
		return Utils.castedOptionalOfNullable(IStructuredSelection.class, LocalSelectionTransfer.getTransfer().getSelection())
				.map(IStructuredSelection::getFirstElement).map(Utils.castedOrNull(NavigatorFileTreeItem.class)).map(NavigatorFileTreeItem::getFile);
	}
}
