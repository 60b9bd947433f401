/*
 * Drop handler for a viewer of operations in which the element under the cursor, not the
 * selection, receives the dropped file's path. The path comes from getX4dbPath on the repository
 * file, and the operation runs with the target's parent as its third argument.
 */
package de.lanritro.designer.plugins.webservice.ui.listener;

import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.operations.SetProcessPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

public class WebserviceTableViewerDropAdapter extends WebserviceViewerDropAdapter {

	public WebserviceTableViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getX4dbPath(getRepositoryFile());
		if(path.isEmpty())
			return false;
		Optional<Operation> optional = Utils.castedOptionalOfNullable(Operation.class, getCurrentTarget());
		optional.ifPresent(o -> getExecutor().execute(new SetProcessPathOperation(o, path, o.getParent())));
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if(super.validateDrop(target, operation, transferType)) {
			if(!checkValidTargets(target))
				return false;
			// Requires a target that passes checkValidTargets and is an Operation, and a dragged
			// file whose extension is in PROCESS_FILE_EXTENSIONS.
			return Utils.castedOptionalOfNullable(Operation.class, target).isPresent() ? PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension()) : false;
		}
		return false;
	}
}
