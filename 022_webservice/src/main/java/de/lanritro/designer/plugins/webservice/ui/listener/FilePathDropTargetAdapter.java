/*
 * Drop handler that sets the file path of the viewer's selected FileService from the dragged
 * repository file, by running a SetFilePathOperation on the executor. The path comes from
 * getUpdatedPath for the project given at construction, and an empty path rejects the drop.
 */
package de.lanritro.designer.plugins.webservice.ui.listener;

import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.operations.SetFilePathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

public class FilePathDropTargetAdapter extends WebserviceViewerDropAdapter {

	private String currentProject;

	public FilePathDropTargetAdapter(Viewer viewer, String currentProject) {
		super(viewer);
		this.currentProject = currentProject;
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getUpdatedPath(currentProject);
		if(path.isEmpty())
			return false;
		Optional<FileService> optional = Utils.castedOptionalOfNullable(FileService.class, getSelectedObject());
		optional.ifPresent(f -> getExecutor().execute(new SetFilePathOperation(f, path)));
		// Returns true only when the selection was a FileService and the operation was submitted.
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if(super.validateDrop(target, operation, transferType))
			return Utils.castedOptionalOfNullable(FileService.class, getSelectedObject()).isPresent();
		return false;

	}

}
