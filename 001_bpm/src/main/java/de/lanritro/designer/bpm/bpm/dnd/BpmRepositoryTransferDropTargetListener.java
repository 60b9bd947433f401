/*
 * Intercepts drops from the repository navigator onto a process diagram. When a domain model file
 * is dropped while a BPM editor is active, the file's path is stored on the open process and the
 * editor is marked dirty. Every other drop goes to the inherited handling.
 */
package de.lanritro.designer.bpm.bpm.dnd;

import de.lanritro.designer.bpm.bpm.editor.BpmEditor;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.dnd.RepositoryTransferDropTargetListener;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.ui.IEditorPart;

public class BpmRepositoryTransferDropTargetListener extends RepositoryTransferDropTargetListener{

	public BpmRepositoryTransferDropTargetListener(EditPartViewer viewer) {
		super(viewer);
	}

	@Override protected void handleDrop() {
		LocalSelectionTransfer transfer = (LocalSelectionTransfer) getTransfer();
		// The target editor is taken from the active workbench page, not from the viewer this
		// listener was built with.
		IEditorPart editorPart = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		// Only a drop carrying the local selection type can be read as a navigator tree selection;
		// other data types fall back to the parent's handling.
		if(transfer.isSupportedType(getCurrentEvent().currentDataType)){
			ITreeSelection selection = (ITreeSelection) transfer.getSelection();
			// Only the first selected item is looked at, so when several files are dragged
			// together only that one decides the outcome.
			NavigatorTreeItem rootTreeItem = (NavigatorTreeItem) selection.getFirstElement();
			RepositoryFile selectedRepositoryFile = rootTreeItem.getFile();
			if(editorPart instanceof BpmEditor && FileType.domainmodel == selectedRepositoryFile.getPath().getFileType()){
				handleDomainModelDrop((BpmEditor) editorPart, selectedRepositoryFile);
			}
			else{
				super.handleDrop();
			}
		}
		else{
			super.handleDrop();
		}
	}

	/**
	 * Replaces the process's domain model path rather than adding to it; markDirty flags the
	 * editor as having unsaved changes so the new path gets saved. It assumes the BPM editor's
	 * model is a BpmProcessModel.
	 */
	private void handleDomainModelDrop(BpmEditor bpmEditor, RepositoryFile selectedRepositoryFile) {
		BpmProcessModel bpmProcessModel = (BpmProcessModel) bpmEditor.getModel();
		bpmProcessModel.setDomainModelPath(selectedRepositoryFile.getPath());
		bpmEditor.markDirty();
	}
	

}
