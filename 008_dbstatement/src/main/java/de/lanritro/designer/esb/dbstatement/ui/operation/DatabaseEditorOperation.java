/*
 * Used directly, this is a labelled operation that does nothing. The operation history can still
 * execute, undo and redo it, and each step returns OK_STATUS without touching the monitor or the
 * info.
 */
package de.lanritro.designer.esb.dbstatement.ui.operation;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base of the statement tree's undoable operations: subclasses change the model and then call super, which only
 * reports OK.
 */
public class DatabaseEditorOperation extends AbstractOperation {

	public DatabaseEditorOperation(String label) {
		// The label is the name the history gives this step.
		super(label);
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}
}
