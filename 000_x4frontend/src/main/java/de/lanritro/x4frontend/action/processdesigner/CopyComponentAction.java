/*
 * Enabled while the selection holds at least one component. Running it puts a new CopiedComponents
 * snapshot of the selection on GEF's clipboard. It then tells the editor's paste action to
 * recompute its enablement, so paste becomes available at once without waiting for a selection
 * change.
 */
package de.lanritro.x4frontend.action.processdesigner;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.ActionFactory;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

/**
 * Copies the selected components, with the connections among them, to the clipboard, where the editor's paste
 * action finds them.
 */
public class CopyComponentAction extends SelectionAction {

	public CopyComponentAction(ProcessDesignerEditor editor) {
		super(editor);
		setId(ActionFactory.COPY.getId());
		setText(Messages.CopyComponentAction_text);
	}

	@Override
	protected boolean calculateEnabled() {
		return !SelectedComponents.of(getSelectedObjects()).isEmpty();
	}

	@Override
	public void run() {
		ProcessDesignerEditor editor = (ProcessDesignerEditor) getWorkbenchPart();
		Clipboard.getDefault().setContents(new CopiedComponents(editor.getModel(), SelectedComponents.of(getSelectedObjects())));
		// Looks up the paste action by the workbench paste id in the editor's action registry; if
		// it is absent or is not an UpdateAction, nothing is updated.
		IAction paste = ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(ActionFactory.PASTE.getId());
		if (paste instanceof UpdateAction) {
			((UpdateAction) paste).update();
		}
	}
}
