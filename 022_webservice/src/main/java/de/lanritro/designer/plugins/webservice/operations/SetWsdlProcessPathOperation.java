/*
 * Undoable editor operation that replaces the WSDL URL stored on a SoapService's wsdl object. The
 * constructor records the current URL as the undo value. Execute and undo each write one URL
 * through service.getWsdl(), then select the given tree node and focus the editor. Redo delegates
 * to execute, which calls the base execute, and then calls the base redo.
 */
package de.lanritro.designer.plugins.webservice.operations;

import de.lanritro.designer.plugins.webservice.contextmenu.operations.BaseRestElementOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class SetWsdlProcessPathOperation extends BaseRestElementOperation {

	private String oldPath;
	private String newPath;
	private SoapService service;
	private WebserviceNode selectedNode;
	
	public SetWsdlProcessPathOperation(SoapService service, String newPath, WebserviceNode selectedNode) {
		super("Set Process of Service " + service.getNodeLabel());
		this.service = service;
		this.newPath = newPath;
		// Read here, so the service must already have a wsdl object; undo returns to this value
		// even if the URL was later changed by other means.
		this.oldPath = service.getWsdl().getUrl();
		this.selectedNode = selectedNode;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {		
		service.getWsdl().setUrl(newPath);			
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
		service.getWsdl().setUrl(oldPath);			
		getEditor().getTreeViewer().setSelection(new StructuredSelection(selectedNode),true);		
		getEditor().setFocus();		
		return super.undo(monitor, info);
	}
}
