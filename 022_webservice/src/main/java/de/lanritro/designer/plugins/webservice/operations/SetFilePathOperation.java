/*
 * Undoable editor operation that replaces the path of one FileService. The constructor keeps the
 * current path as the undo value. Execute and undo each write one of the two paths, then select
 * the file service in the editor's tree viewer and focus the editor, so the change is visible.
 * Redo reuses execute.
 */
package de.lanritro.designer.plugins.webservice.operations;

import de.lanritro.designer.plugins.webservice.contextmenu.operations.BaseRestElementOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class SetFilePathOperation extends BaseRestElementOperation {
	
	String oldPath ="";
	String newPath ="";
	FileService fileService;

	public SetFilePathOperation(FileService fileService, String newPath) {
		super("Set File of File Service");
		this.fileService = fileService;
		this.newPath = newPath;
		// Read at construction, not at execute, so if the path changes between the two, undo
		// restores this earlier value.
		this.oldPath = fileService.getPath();
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {		
		fileService.setPath(newPath);			
		getEditor().getTreeViewer().setSelection(new StructuredSelection(fileService),true);		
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
		fileService.setPath(oldPath);			
		getEditor().getTreeViewer().setSelection(new StructuredSelection(fileService),true);		
		getEditor().setFocus();		
		return super.undo(monitor, info);
	}
	
}
