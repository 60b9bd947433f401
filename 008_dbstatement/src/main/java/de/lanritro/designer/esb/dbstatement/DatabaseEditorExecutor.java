/*
 * Connects one editor to the workbench's shared operation history. Every operation passed to
 * execute is tagged with a private undo context. A single history listener turns done, undone and
 * redone events in that context into a dirty signal. dispose must be called when the editor
 * closes; otherwise the listener and the context's operations stay in the shared history.
 */
package de.lanritro.designer.esb.dbstatement;

import java.util.function.Consumer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.ui.IWorkbench;

import de.lanritro.x4frontend.FrontEnd;

/**
 * Runs an editor's operations on the workbench's operation history in an undo context of the editor's own, and
 * reports each operation done, undone or redone in that context to the dirty callback.
 */
public class DatabaseEditorExecutor {

	/**
	 * Each executor has its own context, so the listener never reacts to operations run by another
	 * executor.
	 */
	private final IUndoContext undoContext = new UndoContext();
	private final IOperationHistory history;
	private final IOperationHistoryListener listener;

	/**
	 * @param markDirty called with true when the editor's model changed
	 */
	public DatabaseEditorExecutor(IWorkbench workbench, Consumer<Boolean> markDirty) {
		history = workbench.getOperationSupport().getOperationHistory();
		// The listener hears every event in the workbench history, so checking the context keeps
		// other editors' operations from marking this editor dirty.
		listener = event -> {
			int type = event.getEventType();
			if ((type == OperationHistoryEvent.DONE || type == OperationHistoryEvent.UNDONE || type == OperationHistoryEvent.REDONE)
					&& event.getOperation().hasContext(undoContext)) {
				markDirty.accept(true);
			}
		};
		history.addOperationHistoryListener(listener);
	}

	/**
	 * Runs the operation in this executor's undo context; a failure is logged.
	 */
	public void execute(IUndoableOperation operation) {
		// The context is added before execute so that the DONE event already sees it.
		operation.addContext(undoContext);
		try {
			// No progress monitor or adaptable is passed to the history.
			history.execute(operation, null, null);
		} catch (ExecutionException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * Stops listening and drops the operations of this executor's context from the history.
	 */
	public void dispose() {
		history.removeOperationHistoryListener(listener);
		// The three flags flush the context's undo and redo operations and the context itself.
		history.dispose(undoContext, true, true, true);
	}
}
