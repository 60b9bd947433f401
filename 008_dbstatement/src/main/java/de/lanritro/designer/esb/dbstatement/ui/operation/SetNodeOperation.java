/*
 * Undoable change of a single-valued attribute of a node, reached through a setter and getter
 * supplied by the caller rather than through the child list. Execute remembers the current value
 * before setting the new one, undo puts that remembered value back, and both refresh the node
 * through the given callback.
 */
package de.lanritro.designer.esb.dbstatement.ui.operation;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class SetNodeOperation<I> extends DatabaseEditorOperation {
	private IStatementNode node;
	/**
	 * Wrapped with Optional.of on execute, so it must not be null.
	 */
	private I newAttribute;
	/**
	 * Captured on every execute, so redo records the value present at that moment; may be empty
	 * when the attribute was unset, and undo then sets it back to empty.
	 */
	private Optional<I> oldAttribute;
	private Consumer<Optional<I>> setter;
	private Consumer<IStatementNode> refreshViewer;
	private Supplier<Optional<I>> getter;

	public SetNodeOperation(IStatementNode node, I newAttribute, Consumer<Optional<I>> setter, Supplier<Optional<I>> getter, Consumer<IStatementNode> refreshViewer) {
		super("Set Node Attribute");
		this.node = node;
		this.newAttribute = newAttribute;
		this.setter = setter;
		this.getter = getter;
		this.refreshViewer = refreshViewer;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		oldAttribute = getter.get();
		// When the value is itself a node it is linked to its owner, as a child would be; undo
		// clears that link again.
		if (newAttribute instanceof IStatementNode) {
			((IStatementNode) newAttribute).setParent(Optional.of(node));
		}
		setter.accept(Optional.of(newAttribute));
		refreshViewer.accept(node);
		return super.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (newAttribute instanceof IStatementNode) {
			((IStatementNode) newAttribute).setParent(Optional.empty());
		}
		setter.accept(oldAttribute);
		refreshViewer.accept(node);
		return super.undo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}

}
