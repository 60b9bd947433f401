/*
 * Undoable removal of a node from its parent in the statement model, putting it back at its former
 * position on undo. The parent is captured once at construction, while the index is taken at each
 * execute; both directions refresh the parent in the tree viewer.
 */
package de.lanritro.designer.esb.dbstatement.ui.operation;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;

import java.util.Optional;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.TreeViewer;

public class DeleteNodeOperation extends DatabaseEditorOperation {
	private IStatementNode node;
	/**
	 * Read when the operation is created, so the node must still be attached then; with an empty
	 * parent, execute and undo only change the node's own parent link.
	 */
	private Optional<? extends IStatementNode> parent;
	private int index;
	private TreeViewer viewer;

	public DeleteNodeOperation(String label, IStatementNode node, TreeViewer viewer) {
		super(label);
		this.node = node;
		this.parent = node.getParent();
		this.viewer = viewer;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The index is taken before the removal, so undo puts the node back where it stood.
		index = parent.map(parent -> parent.indexOfChild(node)).orElse(-1);
		parent.ifPresent(parent -> parent.removeChild(Optional.of(node)));
		node.setParent(Optional.empty());
		parent.ifPresent(viewer::refresh);
		return super.execute(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Reinsertion uses the index from the last execute, so undo must follow an execute.
		parent.ifPresent(parent -> parent.addChild(Optional.of(node), index));
		node.setParent(parent);
		parent.ifPresent(viewer::refresh);
		// Expanding the restored node shows its children again after the refresh.
		viewer.expandToLevel(node, 1);
		return super.undo(monitor, info);
	}

}
