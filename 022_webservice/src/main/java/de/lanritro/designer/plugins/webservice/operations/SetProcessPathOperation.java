/*
 * Undoable editor operation that replaces the process reference of one Operation model node. The
 * constructor reads the previous process once. Execute writes the new value and undo writes the
 * old one back; both then select the node passed in by the caller in the editor's tree and focus
 * the editor. Redo runs execute, so the base class's execute is also called before its redo.
 */
package de.lanritro.designer.plugins.webservice.operations;

import de.lanritro.designer.plugins.webservice.contextmenu.operations.BaseRestElementOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class SetProcessPathOperation extends BaseRestElementOperation {
	
	String oldPath;
	String newPath;
	Operation operation;
	
	/**
	 * Tree node to reveal after each change; the caller passes it separately, so it need not be
	 * the operation itself.
	 */
	WebserviceNode selectedNode;
	
	public SetProcessPathOperation(Operation operation, String newPath, WebserviceNode selectedNode) {
		super("Set Process of Operation " + operation.getNodeLabel());
		this.operation = operation;
		this.newPath = newPath;
		this.oldPath = operation.getProcess();
		this.selectedNode = selectedNode;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {		
		operation.setProcess(newPath);			
		getEditor().getTreeViewer().setSelection(new StructuredSelection(selectedNode),true);		
		getEditor().setFocus();		
		return super.execute(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {	
		execute(monitor, info);		
		return super.redo(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		operation.setProcess(oldPath);			
		getEditor().getTreeViewer().setSelection(new StructuredSelection(selectedNode),true);		
		getEditor().setFocus();		
		return super.undo(monitor, info);
	}
	
	
	
}
