package de.lanritro.designer.bpm.processlandscape.action;

import de.lanritro.designer.bpm.processlandscape.editor.ProcessLandscapeEditor;
import de.lanritro.x4frontend.action.processdesigner.PasteComponentAction;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Extends PasteComponent action with process landscape editor specific
 * compatibility check methods.
 *
 */
public class PldPasteComponentAction extends PasteComponentAction {

    public PldPasteComponentAction(IWorkbenchPart editor) {
        super(editor);
    }

    /**
     * Checks whether the given model is a {@link ProcessLandscapeModel} and
     * thus compatible with the action in the current editor.
     */
    @Override
    protected boolean isCompatibleModel(WorkflowProcessModel model) {
        // Any other WorkflowProcessModel is rejected, and so is null, because instanceof is false
        // for null.
        return model instanceof ProcessLandscapeModel;
    }

    /**
     * Checks whether the current active editor is a process landscape editor.
     */
    @Override
    protected boolean isCompatibleEditor() {
        // Only a ProcessLandscapeEditor part passes this check, so other process designer editors
        // never count as compatible with this paste action.
        return getWorkbenchPart() instanceof ProcessLandscapeEditor;
    }
}
