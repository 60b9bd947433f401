/*
 * Drop handler that sets the process path of the tree's selected Operation from the dragged
 * repository file, running a SetProcessPathOperation on the executor. An empty path from
 * getUpdatedPath for the project given at construction rejects the drop.
 */
package de.lanritro.designer.plugins.webservice.ui.listener;

import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.operations.SetProcessPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.TransferData;

public class ProcessPathDropTargetAdapter extends WebserviceViewerDropAdapter {

	private String currentProject;

	public ProcessPathDropTargetAdapter(TreeViewer viewer, String currentProject) {
		super(viewer);
		this.currentProject = currentProject;
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getUpdatedPath(currentProject);
		if(path.isEmpty())
			return false;
		Optional<Operation> optional = Utils.castedOptionalOfNullable(Operation.class, getSelectedObject());
		// The operation itself is passed as the third argument, whereas the table adapter passes
		// the operation's parent.
		optional.ifPresent(o -> getExecutor().execute(new SetProcessPathOperation(o, path, o)));
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if(super.validateDrop(target, operation, transferType))
			return Utils.castedOptionalOfNullable(Operation.class, getSelectedObject()).isPresent() ? PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension()) : false;
		return false;
	}
}
