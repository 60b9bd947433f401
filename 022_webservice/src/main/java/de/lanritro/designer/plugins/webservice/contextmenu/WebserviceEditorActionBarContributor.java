/*
 * Contributes undo, redo and delete to an editor's action bars. Undo and redo retarget actions
 * follow part activation, and the toolbar shows them. Each time an editor becomes active,
 * hookActions installs global handlers. Undo and redo are tied to that editor's executor undo
 * context, and delete runs a DeleteElementAction on its tree viewer.
 */
package de.lanritro.designer.plugins.webservice.contextmenu;

import de.lanritro.designer.plugins.webservice.WebserviceEditor;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.DeleteElementAction;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorActionBarContributor;

public class WebserviceEditorActionBarContributor extends EditorActionBarContributor
	{
	private final RetargetAction undo = new UndoRetargetAction();
	private final RetargetAction redo = new RedoRetargetAction();
	
	/**
	 * Static, so it is created once when the class loads, from the window active at that moment,
	 * and it is shared with the context menu, which adds this same instance.
	 */
	public static ActionFactory.IWorkbenchAction deleteAction = ActionFactory.DELETE.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	
	//	---------------------------------------------------------------------------
	
	@Override
	public void init(IActionBars barManager, IWorkbenchPage aPage)
		{
		super.init(barManager, aPage);
		// The retarget actions must listen to part activation to switch to the active part's
		// global handlers.
		aPage.addPartListener(this.undo);
		aPage.addPartListener(this.redo);
		}
	
	//	---------------------------------------------------------------------------
	
	@Override
	public void contributeToToolBar(IToolBarManager manager)
		{
		// Undo and redo are placed ahead of whatever the superclass contributes.
		manager.add(this.undo);
		manager.add(this.redo);
		super.contributeToToolBar(manager);
		}
	
	//	---------------------------------------------------------------------------
	
	protected void hookActions(IEditorPart editor, IActionBars isb)
		{
		// Casts unconditionally, so the editor passed in must be a WebserviceEditor.
		final TreeViewer viewer = ((WebserviceEditor) editor).getTreeViewer();
		
		// Both handlers use the same executor undo context, so they walk the operation history of
		// this editor only.
		final UndoActionHandler undoHandler = new UndoActionHandler(editor.getSite(), ((WebserviceEditor) editor).getExecutor().getUndoContext());
		undoHandler.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
		undoHandler.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
		isb.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoHandler);
			
		final RedoActionHandler redoHandler = new RedoActionHandler(editor.getSite(), ((WebserviceEditor) editor).getExecutor().getUndoContext());
		redoHandler.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
		redoHandler.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
		isb.setGlobalActionHandler(ActionFactory.REDO.getId(), redoHandler);

		// The handler is registered under the shared delete action's id, which routes the context
		// menu's delete entry to this viewer's DeleteElementAction.
		isb.setGlobalActionHandler(deleteAction.getId(), new DeleteElementAction(viewer));
		}
	
	//	---------------------------------------------------------------------------
	
	@Override
	public void setActiveEditor(IEditorPart editor)
		{
		IActionBars bars = getActionBars();
		// Action bars are null until init has run; in that case nothing is hooked.
		if (bars != null)
			{
			if (editor instanceof WebserviceEditor)
				{
				final IEditorPart restEditor = (IEditorPart) editor;
				hookActions(restEditor, bars);
				}
			else 
				{
				hookActions(editor, bars);
				}
			}
		}
	
	//	---------------------------------------------------------------------------
}
