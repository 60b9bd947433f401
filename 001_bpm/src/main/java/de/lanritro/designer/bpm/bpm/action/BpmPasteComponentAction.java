/*
 * Narrows the inherited paste action to BPM content by overriding its two compatibility hooks.
 */
package de.lanritro.designer.bpm.bpm.action;

import de.lanritro.designer.bpm.bpm.editor.BpmEditor;
import de.lanritro.x4frontend.action.processdesigner.PasteComponentAction;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

import org.eclipse.ui.IWorkbenchPart;

public class BpmPasteComponentAction extends PasteComponentAction{

	public BpmPasteComponentAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * A model counts as compatible only when it is a BpmProcessModel, so other workflow models are
	 * rejected.
	 */
	@Override protected boolean isCompatibleModel(WorkflowProcessModel workflowProcessModel) {
		return workflowProcessModel instanceof BpmProcessModel;
	}

	/**
	 * Checks the part this action was built with, so the action counts as compatible only when
	 * that part is a BpmEditor.
	 */
	@Override protected boolean isCompatibleEditor() {
		return getWorkbenchPart() instanceof BpmEditor;
	}
	
	
}
