/*
 * Builds the diagram's right-click menu from the editor's action registry. The standard GEF groups
 * are created first, then each known id is placed in its group. Ids the editor never registered
 * are simply left out, so one provider serves every editor variant.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

import de.lanritro.x4frontend.action.processdesigner.PackAsNestedProcessAction;
import de.lanritro.x4frontend.action.processdesigner.PackAsPrivateProcessAction;

/**
 * The diagram's context menu: undo and redo, copy and paste, delete, packing into a nested or private process, and
 * zoom.
 */
public class ProcessDesignerContextMenuProvider extends ContextMenuProvider {

	/**
	 * The registry of the editor that owns the viewer, filled in createActions and
	 * configureGraphicalViewer.
	 */
	private final ActionRegistry actions;

	public ProcessDesignerContextMenuProvider(EditPartViewer viewer, ActionRegistry actions) {
		super(viewer);
		this.actions = actions;
	}

	@Override
	public void buildContextMenu(IMenuManager menu) {
		// appendToGroup needs these groups to exist, so they must be added before any action.
		GEFActionConstants.addStandardActionGroups(menu);
		add(menu, GEFActionConstants.GROUP_UNDO, ActionFactory.UNDO.getId());
		add(menu, GEFActionConstants.GROUP_UNDO, ActionFactory.REDO.getId());
		add(menu, GEFActionConstants.GROUP_COPY, ActionFactory.COPY.getId());
		add(menu, GEFActionConstants.GROUP_COPY, ActionFactory.PASTE.getId());
		add(menu, GEFActionConstants.GROUP_EDIT, ActionFactory.DELETE.getId());
		add(menu, GEFActionConstants.GROUP_EDIT, PackAsNestedProcessAction.ID);
		add(menu, GEFActionConstants.GROUP_EDIT, PackAsPrivateProcessAction.ID);
		add(menu, GEFActionConstants.GROUP_VIEW, GEFActionConstants.ZOOM_IN);
		add(menu, GEFActionConstants.GROUP_VIEW, GEFActionConstants.ZOOM_OUT);
	}

	/**
	 * Adds the registered action to the group; the editor may not have it.
	 */
	private void add(IMenuManager menu, String group, String id) {
		// null when this editor did not register the id; the pack actions depend on each
		// subclass's registerEditorSpecificActions.
		IAction action = actions.getAction(id);
		if (action != null) {
			menu.appendToGroup(group, action);
		}
	}
}
