/*
 * Lets a repository file be dragged from a navigator tree onto a viewer, then writes its project
 * path into a text field. validateDrop and performDrop each read the dragged item through
 * getRepositoryFile from the local selection transfer and ignore the drop data argument.
 * Validation requires a wrf or bpm extension, the current project and a non-private path. The drop
 * rechecks the project and file type before setting the text and focus.
 */
package de.lanritro.designer.plugins.scheduler.editor.dnd;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Text;

public class ProcessPathDropTargetAdapter extends ViewerDropAdapter {

	/**
	 * Compared with the dragged file's project name; files from any other project are refused.
	 */
	private String currentProject;
	private Text processField;

	public ProcessPathDropTargetAdapter(final Viewer viewer, final String currentProject, final Text processField) {
		super(viewer);
		this.currentProject = currentProject;
		this.processField = processField;
	}

	@Override
	public boolean performDrop(final Object data) {
		Optional<String> path = getUpdatedProcessPath();
		if (path.isPresent()) {
			processField.setText(path.get());
			processField.setFocus();
			return true;
		}
		return false;
	}

	@Override
	public boolean validateDrop(final Object target, final int operation, final TransferData transferType) {
		Optional<RepositoryFile> file = getRepositoryFile();
				
		if (file.isPresent()) {
			// The extension passes when it is non-empty and contained in the wrf or bpm constant
			// name, e.g. bpm.
			if(!file.get().getExtension().isEmpty() && (FileType.wrf.toString().contains(file.get().getExtension()) 
					|| FileType.bpm.toString().contains(file.get().getExtension())) && 
					file.get().getProject().getName().equals(currentProject) && !file.get().getPath().isPrivateFile()) {
				return true;						
			} 
		}
		return false;
	}

	private Optional<String> getUpdatedProcessPath() {
		Optional<RepositoryFile> file = getRepositoryFile();
		if (file.isPresent()) {
			FileType fileType = file.get().getPath().getFileType();		
				// Checks the path's file type rather than the extension. An empty result makes
				// performDrop return false and leave the field unchanged.
				if(file.get().getProject().getName().equals(currentProject) && (fileType == FileType.wrf || fileType == FileType.bpm)) {					
					return Optional.ofNullable(file.get().getPath().toProjectPathString());				
				}
		}
		return Optional.empty();
	}

	private Optional<RepositoryFile> getRepositoryFile() {
		// The drag selection is read from LocalSelectionTransfer, and only the first element of a
		// tree selection is used.
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		return Optional.ofNullable((RepositoryFile) Utils.castedOptionalOfNullable(TreeSelection.class, selection)
				.map(StructuredSelection::getFirstElement)
				.map(Utils.castedOrNull(NavigatorTreeItem.class))
				.map(NavigatorTreeItem::getFile)
				.orElse(null));
	}
}
