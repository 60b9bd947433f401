/*
 * Gives the process editors their menu and tool-bar actions. buildActions creates GEF retarget
 * actions that forward to whatever handler the active editor registers under the same id. The
 * contribute methods then place a subset of them in the Edit menu and the tool bar.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.CopyRetargetAction;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.PasteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The process editors' actions in the tool bar (undo, redo, zoom) and zoom in the Edit menu, which act on the active
 * process editor.
 */
public class ProcessDesignerActionBarContributor extends ActionBarContributor {

	@Override
	protected void buildActions() {
		// Retarget actions have no behaviour of their own: each runs the active part's action with
		// its id, and is disabled when that part has none.
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new CopyRetargetAction());
		addRetargetAction(new PasteRetargetAction());
		addRetargetAction(new DeleteRetargetAction());
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());
	}

	@Override
	protected void declareGlobalActionKeys() {
		// Lets the editor's Select All handler serve the workbench's global select-all command.
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
	}

	/**
	 * Adds zoom to the workbench's Edit menu, whose undo, redo, copy, paste and delete act on the active editor.
	 */
	@Override
	public void contributeToMenu(IMenuManager menuBar) {
		// findMenuUsingPath returns null when the window has no Edit menu, and then nothing is
		// added.
		IMenuManager edit = menuBar.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
		if (edit != null) {
			edit.add(new Separator());
			edit.add(getAction(GEFActionConstants.ZOOM_IN));
			edit.add(getAction(GEFActionConstants.ZOOM_OUT));
		}
	}

	@Override
	public void contributeToToolBar(IToolBarManager toolBar) {
		toolBar.add(getAction(ActionFactory.UNDO.getId()));
		toolBar.add(getAction(ActionFactory.REDO.getId()));
		toolBar.add(new Separator());
		toolBar.add(getAction(GEFActionConstants.ZOOM_IN));
		toolBar.add(getAction(GEFActionConstants.ZOOM_OUT));
		// The combo works with the zoom manager that the active editor returns from
		// getAdapter(ZoomManager.class).
		toolBar.add(new ZoomComboContributionItem(getPage()));
	}
}
