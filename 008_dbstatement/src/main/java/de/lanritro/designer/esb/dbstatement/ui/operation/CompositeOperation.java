/*
 * Groups undoable operations so they execute and redo in the order added and undo in the reverse
 * order, letting one drop appear as a single step. Child statuses are not combined; each method
 * returns OK after looping.
 */
package de.lanritro.designer.esb.dbstatement.ui.operation;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CompositeOperation extends AbstractOperation{
	ArrayList<IUndoableOperation> operationList;
	/**
	 * Mirror of operationList with each new operation inserted at the front: adding A, B, C gives
	 * [A, B, C] and [C, B, A].
	 */
	ArrayList<IUndoableOperation> revOperationList;
	
	public CompositeOperation(String label) {
		super(label);
		operationList = new ArrayList<>();
		revOperationList = new ArrayList<>();
	}
	
	public void add(IUndoableOperation operation){
		operationList.add(operation);
		revOperationList.add(0, operation);
	}
	
	/**
	 * Removes the first occurrence from both lists so they stay mirrored.
	 */
	public void remove(IUndoableOperation operation){
		operationList.remove(operation);
		revOperationList.remove(operation);
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation op :operationList){
			op.execute(monitor, info);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation op :operationList){
			op.redo(monitor, info);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Reverse order matters when later steps depend on earlier ones, e.g. re-adding columns
		// only after their table is restored.
		for (IUndoableOperation op :revOperationList){
			op.undo(monitor, info);
		}
		return Status.OK_STATUS;
	}

}
