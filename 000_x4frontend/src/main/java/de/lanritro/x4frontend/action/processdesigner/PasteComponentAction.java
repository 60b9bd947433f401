/*
 * Enablement is computed from the clipboard: it needs a CopiedComponents whose source process the
 * subclass accepts, in an editor the subclass accepts. Running takes a fresh, shifted set of
 * copies and adds them through one compound command, so a single undo removes them all. It then
 * selects the edit parts the viewer made for the pasted copies.
 */
package de.lanritro.x4frontend.action.processdesigner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.CreateComponentCommand;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

/**
 * Pastes the components on the clipboard into the editor's process, when they come from a process of a kind the
 * editor takes ({@link #isCompatibleModel}) and the editor is of the action's kind ({@link #isCompatibleEditor}).
 */
public abstract class PasteComponentAction extends SelectionAction {

	public PasteComponentAction(IWorkbenchPart part) {
		super(part);
		setId(ActionFactory.PASTE.getId());
		setText(Messages.PasteComponentAction_text);
		// With lazy calculation, calculateEnabled runs when the enablement is read, so a clipboard
		// filled from another editor is still seen.
		setLazyEnablementCalculation(true);
	}

	/**
	 * @return whether components copied from that process can be pasted here
	 */
	protected abstract boolean isCompatibleModel(WorkflowProcessModel processModel);

	/**
	 * @return whether the action's part is an editor this action pastes into
	 */
	protected abstract boolean isCompatibleEditor();

	@Override
	protected boolean calculateEnabled() {
		Object contents = Clipboard.getDefault().getContents();
		return contents instanceof CopiedComponents && isCompatibleEditor() && isCompatibleModel(((CopiedComponents) contents).getSource());
	}

	@Override
	public void run() {
		WorkflowProcessModel process = ((ProcessDesignerEditor) getWorkbenchPart()).getModel();
		// The cast relies on run being reached only while calculateEnabled holds, i.e. with
		// CopiedComponents on the clipboard.
		List<ComponentModel> copies = ((CopiedComponents) Clipboard.getDefault().getContents()).nextCopies();
		execute(createPasteCommand(process, copies));
		GraphicalViewer viewer = getWorkbenchPart().getAdapter(GraphicalViewer.class);
		List<EditPart> pasted = new ArrayList<>();
		// Once the command has run, the viewer's registry maps each copy to its new edit part.
		// Copies without a part give null and are removed below, so the selection holds only real
		// parts.
		copies.forEach(copy -> pasted.add((EditPart) viewer.getEditPartRegistry().get(copy)));
		pasted.removeIf(Objects::isNull);
		viewer.setSelection(new StructuredSelection(pasted));
	}

	/**
	 * @return the command that adds the copies to the process
	 */
	public static CompoundCommand createPasteCommand(WorkflowProcessModel process, List<ComponentModel> copies) {
		CompoundCommand command = new CompoundCommand(Messages.PasteComponentAction_text);
		// Each copy is created at the bounds nextCopies already shifted, and is added to the
		// process itself.
		copies.forEach(copy -> command.add(new CreateComponentCommand(process, copy, copy.getBounds())));
		return command;
	}
}
