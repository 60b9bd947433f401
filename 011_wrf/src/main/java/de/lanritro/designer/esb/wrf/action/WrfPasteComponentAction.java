/*
 * Limits the inherited paste action to WrfEditor and to models whose runtime class is exactly
 * WorkflowProcessModel.
 */
package de.lanritro.designer.esb.wrf.action;

import de.lanritro.designer.esb.wrf.editor.WrfEditor;
import de.lanritro.x4frontend.action.processdesigner.PasteComponentAction;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

import org.eclipse.ui.IWorkbenchPart;

public class WrfPasteComponentAction extends PasteComponentAction {

	public WrfPasteComponentAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Exact class equality, not instanceof, so any subclass of WorkflowProcessModel is rejected; a
	 * null model throws NullPointerException.
	 */
	@Override
	protected boolean isCompatibleModel(WorkflowProcessModel processModel) {
		return WorkflowProcessModel.class.equals(processModel.getClass());
	}

	/**
	 * WrfEditor passes itself as the part when it creates this action, so pasting works there.
	 */
	@Override
	protected boolean isCompatibleEditor() {
		return getWorkbenchPart() instanceof WrfEditor;
	}
}
