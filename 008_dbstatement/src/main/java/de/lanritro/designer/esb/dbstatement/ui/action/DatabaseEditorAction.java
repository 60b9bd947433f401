/*
 * Base for tree-viewer actions that recompute their enabled state from the current selection and
 * pass undoable operations to a shared execute consumer. Subclasses implement calculateEnabled and
 * read the selection through getCastedSelection.
 */
package de.lanritro.designer.esb.dbstatement.ui.action;

import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.actions.SelectionProviderAction;

public abstract class DatabaseEditorAction extends SelectionProviderAction {
	
	private Consumer<IUndoableOperation> execute;

	protected DatabaseEditorAction(TreeViewer provider, String text, Consumer<IUndoableOperation> execute){
		super(provider, text);
		this.execute = execute;
	}
	
	/**
	 * Looks only at the first selected element; an empty selection, or a first element the cast
	 * mapping turns to null, gives an empty Optional.
	 */
	protected <T> Optional<T> getCastedSelection(Class<T> clazz){
		return Optional.ofNullable(getStructuredSelection())
				.map(IStructuredSelection::getFirstElement)
				.map(Utils.castedOrNull(clazz));
	}
	
	/**
	 * Returns the action's enabled state.
	 * There should be no need to call setEnabled, since that is done by selectionChanged/isEnabled methods.
	 */
	protected abstract boolean calculateEnabled();
	
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		// The state is recomputed before the superclass handles the event, and again on every
		// isEnabled query, so queries see a state computed from the current selection.
		setEnabled(calculateEnabled());
		super.selectionChanged(selection);
	}

	@Override
	public boolean isEnabled () {
		setEnabled(calculateEnabled());
		return super.isEnabled();
	}
	
	protected Consumer<IUndoableOperation> execute() {
		return execute;
	}
	
	public TreeViewer getTreeViewer(){
		// The constructor only accepts a TreeViewer as the provider, so this cast holds.
		return (TreeViewer) getSelectionProvider();
	}
	
}
