/*
 * Drop adapter that sets the WSDL process path of a SoapService from a dragged bpm or wrf
 * repository file.
 */
package de.lanritro.designer.plugins.webservice.ui.listener;

import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.operations.SetWsdlProcessPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Handles drag & drop actions for WSDL process files of {@link SoapService}
 * elements.
 */
public class WsdlProcessPathDropTargetAdapter extends WebserviceViewerDropAdapter {

	public WsdlProcessPathDropTargetAdapter(TreeViewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		// The x4db URL of the dragged file becomes the stored path; an empty string rejects the
		// drop.
		String path = getX4dbPath(getRepositoryFile());
		if (path.isEmpty())
			return false;
		else {
			// Uses the viewer's selected object; if it is not a SoapService nothing executes and
			// the drop reports failure.
			Optional<SoapService> optional = Utils.castedOptionalOfNullable(SoapService.class, getSelectedObject());
			optional.ifPresent(o -> {
				getExecutor().execute(new SetWsdlProcessPathOperation(o, path, o));
			});
			return optional.isPresent();
		}
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Beyond the base check, the target must be a SoapService and the dragged file's extension
		// bpm or wrf.
		if (super.validateDrop(target, operation, transferType)
				&& Utils.castedOptionalOfNullable(SoapService.class, target).isPresent())
			return getRepositoryFile() != null && PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension());
		else
			return false;
	}
}
