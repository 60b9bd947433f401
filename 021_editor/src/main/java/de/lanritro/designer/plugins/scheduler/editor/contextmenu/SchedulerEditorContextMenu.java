/*
 * Builds a context menu holding a single delete action for the scheduler editor's tree and
 * attaches it to the tree control.
 */
package de.lanritro.designer.plugins.scheduler.editor.contextmenu;

import de.lanritro.designer.plugins.scheduler.editor.contextmenu.action.DeleteElementAction;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * The context menu of the scheduler editor's tree of executions: deletes the selected execution.
 */
public class SchedulerEditorContextMenu {

	/**
	 * Gives the tree its context menu.
	 */
	public void create(TreeViewer treeViewer) {
		MenuManager menuManager = new MenuManager();
		menuManager.add(new DeleteElementAction(treeViewer));
		// The menu is created for the tree widget and set on it; calling create again replaces the
		// earlier menu.
		treeViewer.getTree().setMenu(menuManager.createContextMenu(treeViewer.getTree()));
	}
}
