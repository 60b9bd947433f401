/*
 * Undoable operation that attaches a new child node to a parent node in the statement model and
 * detaches it on undo. Both directions keep the child's parent link in step with the parent's
 * child list and then call the caller's side-effect callback, which the drop adapter uses to
 * refresh the viewer.
 */
package de.lanritro.designer.esb.dbstatement.ui.operation;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;

import java.util.Optional;
import java.util.function.BiConsumer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class AddNodeOperation extends DatabaseEditorOperation{

	private IStatementNode parent;
	private IStatementNode newChild;
	private BiConsumer<IStatementNode, IStatementNode> addNodeActionSideEffect;
	private BiConsumer<IStatementNode, IStatementNode> removeNodeActionSideEffect;

	public AddNodeOperation(IStatementNode parent, IStatementNode newChild, BiConsumer<IStatementNode, IStatementNode> addNodeActionSideEffect, BiConsumer<IStatementNode, IStatementNode> removeNodeActionSideEffect) {
		// Label built from the simple class names, e.g. an SqlTable added to a From gives "Add
		// SqlTable to From".
		super(new StringBuilder("Add ")
			.append(newChild.getClass().getSimpleName())
			.append(" to ")
			.append(parent.getClass().getSimpleName())
			.toString());
		this.parent = parent;
		this.newChild = newChild;
		this.addNodeActionSideEffect = addNodeActionSideEffect;
		this.removeNodeActionSideEffect = removeNodeActionSideEffect;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		 // addChild takes no index here, so the child goes wherever the parent places it; undo
		 // removes it without needing a position.
		 parent.addChild(Optional.of(newChild));
		 newChild.setParent(Optional.of(parent));
		 // Called after both links are set, so a viewer refresh sees the finished tree.
		 addNodeActionSideEffect.accept(parent,newChild);
		return super.execute(monitor, info);
	}


	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		parent.removeChild(Optional.of(newChild));
		newChild.setParent(Optional.empty());
		removeNodeActionSideEffect.accept(parent, newChild);
		return super.undo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo repeats the full execute, including the side effect, before delegating to the
		// superclass.
		execute(monitor, info);
		return super.redo(monitor, info);
	}

}
