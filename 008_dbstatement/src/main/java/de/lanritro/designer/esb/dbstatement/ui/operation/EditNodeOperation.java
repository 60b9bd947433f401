/*
 * Undoable replacement of one node by another at the same position under the same parent. The
 * position is recorded at construction and reused by execute, redo and undo; each swap detaches
 * one node, inserts the other at that index, fixes both parent links and passes the parent to the
 * side-effect callback.
 */
package de.lanritro.designer.esb.dbstatement.ui.operation;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class EditNodeOperation extends DatabaseEditorOperation{
	private IStatementNode oldNode;
	private IStatementNode newNode;
	/**
	 * Position of oldNode among its parent's children at construction time; -1 when it had no
	 * parent.
	 */
	private int oldIndex;
	private Consumer<IStatementNode> editNodeActionSideEffect;

	public EditNodeOperation(IStatementNode oldNode, IStatementNode newNode, Consumer<IStatementNode> editNodeActionSideEffect) {
		super(new StringBuilder("Edit ")
			.append(oldNode.getClass().getSimpleName())
			.toString());
		this.oldNode = oldNode;
		this.newNode = newNode;
		this.oldIndex = oldNode.getParent().map(p -> p.indexOfChild(oldNode)).orElse(-1);
		this.editNodeActionSideEffect = editNodeActionSideEffect;
	}

	@Override
	public boolean canExecute() {
		// Refuses to run for a node without a parent, since there would be no position to insert
		// the new node at.
		if (super.canExecute() && oldIndex >= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The parent is re-read from oldNode on each run rather than stored, and undo reads it
		// from newNode, so each direction follows where the node currently hangs.
		Optional<? extends IStatementNode> parent = oldNode.getParent();
		parent.ifPresent(p -> p.removeChild(Optional.of(oldNode)));
		oldNode.setParent(Optional.empty());
		// The removal comes first so inserting at oldIndex fills the slot just vacated: children
		// [a, old, c] with oldIndex 1 become [a, new, c].
		parent.ifPresent(p -> p.addChild(Optional.of(newNode), oldIndex));
		newNode.setParent(parent);
		// The callback gets the parent only, not the swapped nodes.
		parent.ifPresent(editNodeActionSideEffect);
		return super.execute(monitor, info);
	}


	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		Optional<? extends IStatementNode> parent = newNode.getParent();
		parent.ifPresent(p -> p.removeChild(Optional.of(newNode)));
		newNode.setParent(Optional.empty());
		parent.ifPresent(p -> p.addChild(Optional.of(oldNode), oldIndex));
		oldNode.setParent(parent);
		parent.ifPresent(editNodeActionSideEffect);
		return super.undo(monitor, info);
	}

}
