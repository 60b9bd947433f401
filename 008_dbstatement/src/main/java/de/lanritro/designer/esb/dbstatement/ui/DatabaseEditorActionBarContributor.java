/*
 * Puts undo and redo buttons on the database editor's toolbar and binds them to the statement
 * editor's operation history context. The retarget actions follow the active part. Each time a
 * DatabaseMultiPageEditor becomes active, new global undo and redo handlers for its undo context
 * are installed; for any other editor the handlers are cleared, so the buttons disable.
 */
package de.lanritro.designer.esb.dbstatement.ui;

import de.lanritro.designer.esb.dbstatement.DatabaseMultiPageEditor;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorActionBarContributor;

public class DatabaseEditorActionBarContributor extends EditorActionBarContributor {

    private final RetargetAction undo = new UndoRetargetAction();
    private final RetargetAction redo = new RedoRetargetAction();
    
    @Override
    public void init(IActionBars bars, IWorkbenchPage page) {
      super.init(bars, page);
      // As part listeners, the retarget actions track part activation and pick up whatever handler
      // the active part has registered.
      page.addPartListener(undo);
      page.addPartListener(redo);
    }
    
    
    @Override
    public void contributeToToolBar(IToolBarManager toolBarManager) {
      toolBarManager.add(undo);
      toolBarManager.add(redo);
      super.contributeToToolBar(toolBarManager);
    }
    
    
    protected void hookActions(IEditorPart editor, IActionBars bars) {

        DatabaseMultiPageEditor multiPageEditor = ((DatabaseMultiPageEditor)editor);
        
        // The handlers are scoped to the executor's undo context, so only operations run through
        // that executor are undone or redone.
        UndoActionHandler undoHandler = new UndoActionHandler(editor.getSite(), multiPageEditor.getDatabaseStatementEditor().getExecutor().getUndoContext());
        undoHandler.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
        undoHandler.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
        bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoHandler);
    
        RedoActionHandler redoHandler = new RedoActionHandler(editor.getSite(), multiPageEditor.getDatabaseStatementEditor().getExecutor().getUndoContext());
        redoHandler.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
        redoHandler.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
        bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoHandler);
    }


    @Override
    public void setActiveEditor(IEditorPart editor) {
        IActionBars bars = getActionBars();

        // The action bars are null until init has run.
        if (bars != null) {

            if (editor instanceof DatabaseMultiPageEditor) {
                hookActions((IEditorPart) editor, bars);
            } else {
                // Clearing the handlers keeps undo and redo from reaching an editor that is no
                // longer active.
                bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), null);
                bars.setGlobalActionHandler(ActionFactory.REDO.getId(), null);
            }
        }
    }
}
