package de.lanritro.designer.plugins.scheduler.editor.contextmenu.action;

import de.lanritro.designer.plugins.scheduler.editor.SchedulerMultiPageEditor;
import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionBase;

import java.util.Optional;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * This action delete an element in the graphical editor of the scheduler plugin
 */
public class DeleteElementAction extends SelectionProviderAction{
	
	TreeViewer treeViewer;
	
	public DeleteElementAction(ISelectionProvider selectionProvider) {
		super(selectionProvider, Messages.deleteExecution);
		// The cast requires the provider to be a TreeViewer; any other provider throws
		// ClassCastException at construction.
		treeViewer = ((TreeViewer)selectionProvider);
	}
	
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		// Enablement follows the selection, so the action can run only while the first selected
		// element is an ExecutionBase.
		setEnabled(isAllowed(selection));		
	}
	
	@Override
	public void run() {
		// Deletion goes through the active editor, not through the selection. If the active editor
		// is not a SchedulerMultiPageEditor, nothing happens.
		Optional<SchedulerMultiPageEditor> editor = getSchedulerlEditor();
		if(editor.isPresent()) {
			editor.get().getGraphicalSchedulerEditor().deleteExecutionFromTreeViewer();
		}
	}
	
	/**
	 * This method verifies that the selected item is correct
	 * 
	 * @param selection The current selected item
	 * @return true if executionBase is the selected object. 
	 */
	private boolean isAllowed(IStructuredSelection selection) {
		// Only the first element is inspected; the rest of a multi-selection is ignored.
		if(!selection.isEmpty())
			if (selection.getFirstElement() instanceof ExecutionBase)
				return true;
		return false;
	}
	
	/**
	 * Gets the active SchedulerMultiPageEditor.
	 * 
	 * @return SchedulerMultiPageEditor object
	 */
	private Optional<SchedulerMultiPageEditor> getSchedulerlEditor(){
		// Each map step turns a null result into an empty Optional, so a missing window, page or
		// editor gives empty instead of a NullPointerException.
		return Optional.ofNullable(PlatformUI.getWorkbench())
				.map(IWorkbench::getActiveWorkbenchWindow)
				.map(IWorkbenchWindow::getActivePage)
				.map(IWorkbenchPage::getActiveEditor)
				.filter(SchedulerMultiPageEditor.class::isInstance)
				.map(SchedulerMultiPageEditor.class::cast);
	}
	
}
