/*
 * Static helpers that follow the workbench from window to page to active editor, then hand out
 * that editor's tree viewer, its executor or the first selected element of a requested type. They
 * also build the REST endpoint URL for the active server connection. getSelection builds on
 * getViewer. Both accessor chains give an empty Optional when any link is null or the active
 * editor is not a WebserviceEditor, so callers must handle absence instead of null.
 */
package de.lanritro.designer.plugins.webservice;

import de.lanritro.designer.plugins.webservice.contextmenu.operations.WebserviceEditorExecutor;
import de.lanritro.x4frontend.server.ServerConnection;

import java.util.Optional;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public final class WebserviceUtils
	{
	//	---------------------------------------------------------------------------
	
	private WebserviceUtils()
		{
		}
	
	//	---------------------------------------------------------------------------

	public static String buildRestUrl()
		{
		// The fixed path is appended as is to whatever base URL the active connection yields; no
		// slash is added or stripped at the join.
		return ServerConnection.buildServerUrlForActiveConnection() + "/X4/httpstarter/ReST";
		}
	
	//	---------------------------------------------------------------------------
	
	public static Optional<TreeViewer> getViewer()
		{
		return Optional
				.ofNullable(PlatformUI.getWorkbench())
				.map(IWorkbench::getActiveWorkbenchWindow)
				.map(IWorkbenchWindow::getActivePage)
				.map(IWorkbenchPage::getActiveEditor)
				.filter(WebserviceEditor.class::isInstance)
				.map(WebserviceEditor.class::cast)
				.map(WebserviceEditor::getTreeViewer);
		}
	
	//	---------------------------------------------------------------------------
	
	public static Optional<WebserviceEditorExecutor> getExecutor()
		{
		return Optional
				.ofNullable(PlatformUI.getWorkbench())
				.map(IWorkbench::getActiveWorkbenchWindow)
				.map(IWorkbenchWindow::getActivePage)
				.map(IWorkbenchPage::getActiveEditor)
				.filter(WebserviceEditor.class::isInstance)
				.map(WebserviceEditor.class::cast)
				.map(WebserviceEditor::getExecutor);
		}
	
	//	---------------------------------------------------------------------------
	
	public static <T> Optional<T> getSelection(final Class<T> type)
		{
		// Only the first selected element counts: if two nodes are selected and only the second
		// matches type, the result is still empty.
		return getViewer()
				.map(AbstractTreeViewer::getSelection)
				.filter(s -> !s.isEmpty())
				.map(IStructuredSelection.class::cast)
				.map(IStructuredSelection::getFirstElement)
				.filter(type::isInstance)
				.map(type::cast);
		}
	}
