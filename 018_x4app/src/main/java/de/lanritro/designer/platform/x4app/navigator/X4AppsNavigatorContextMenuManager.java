/*
 * Builds the right-click menu of the navigator tree and registers it with the view's site under
 * CONTEXT_MENU_ID, which opens it to workbench contributions. All items are removed each time the
 * menu is shown, so fillContextMenu rebuilds it from the current selection on every opening.
 * Nothing is offered while disconnected from the server. An empty selection offers only a New
 * submenu; otherwise the entries depend on whether the selection is one app, several apps or only
 * projects.
 */
package de.lanritro.designer.platform.x4app.navigator;

import de.lanritro.designer.platform.x4app.navigator.action.AddProjectToX4AppAction;
import de.lanritro.designer.platform.x4app.navigator.action.BuildX4AppAction;
import de.lanritro.designer.platform.x4app.navigator.action.CreateX4AppAction;
import de.lanritro.designer.platform.x4app.navigator.action.DeleteX4AppAction;
import de.lanritro.designer.platform.x4app.navigator.action.EditX4AppAction;
import de.lanritro.designer.platform.x4app.navigator.action.RemoveProjectFromX4AppAction;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.x4frontend.server.ServerConnection;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;

public class X4AppsNavigatorContextMenuManager {

	public static final String CONTEXT_MENU_ID = "de.lanritro.platform.x4appsnavigator.contextmenu";

	private final X4AppsNavigator x4AppsNavigator;
	
	public X4AppsNavigatorContextMenuManager(final X4AppsNavigator navigator) {
		this.x4AppsNavigator = navigator;
		// The constructor does all the work, and the menu stays attached to the viewer's control,
		// so callers need not keep this object.
		createMenuManager();
	}
	
	private MenuManager createMenuManager() {

		MenuManager menuManager = new MenuManager("#PopupMenuX4Apps");
		// Empties the menu before each showing, so fillContextMenu never adds duplicate entries.
		menuManager.setRemoveAllWhenShown(true);

		menuManager.addMenuListener(this::fillContextMenu);

		TreeViewer viewer = x4AppsNavigator.getViewer();
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

		x4AppsNavigator.getSite().registerContextMenu(CONTEXT_MENU_ID, menuManager, viewer);

		return menuManager;
	}

	private void fillContextMenu(IMenuManager mm) {

		final ITreeSelection selection = x4AppsNavigator.getSelection();

		if (ServerConnection.isConnected()) {

			if (selection.isEmpty()) {
				final IMenuManager newMm = new MenuManager(Messages.New);
				newMm.add(new CreateX4AppAction(x4AppsNavigator));
				mm.add(newMm);
			} else {
				// The order of these calls sets the order of the entries. One app selected gives
				// EditX4AppAction, AddProjectToX4AppAction, BuildX4AppAction and
				// DeleteX4AppAction; two apps give only DeleteX4AppAction; a mix of app and
				// project nodes gives nothing.
				manageEditX4AppAction(mm, selection);
				manageAddProjectToX4AppAction(mm, selection);
				manageBuildX4AppAction(mm, selection);
				manageDeleteX4AppAction(mm);
				manageRemoveProjectFromX4AppAction(mm);
			}

		}

	}

	private void manageDeleteX4AppAction(IMenuManager mm) {
		
		// allMatch is true for an empty stream, but this runs only for a non-empty selection.
		if (x4AppsNavigator.getSelectedNodes().stream().allMatch(item -> item instanceof X4AppTreeItem)) {
			mm.add(new DeleteX4AppAction(getApps(), x4AppsNavigator));
		}

	}

	private void manageEditX4AppAction(IMenuManager mm, final ITreeSelection selection) {
		
		if (onlyOneX4AppSelected(selection)) {
			mm.add(new EditX4AppAction(x4AppsNavigator, (X4AppTreeItem) selection.getFirstElement()));
		}

	}

	private void manageBuildX4AppAction(IMenuManager mm, final ITreeSelection selection) {
		
		if (onlyOneX4AppSelected(selection)) {
			mm.add(new BuildX4AppAction((X4AppTreeItem) selection.getFirstElement()));
		}

	}

	private void manageAddProjectToX4AppAction(IMenuManager mm, final ITreeSelection selection) {
		
		if (onlyOneX4AppSelected(selection)) {
			mm.add(new AddProjectToX4AppAction(x4AppsNavigator, ((X4AppTreeItem) selection.getFirstElement()).getX4app()));
		}

	}

	private void manageRemoveProjectFromX4AppAction(IMenuManager mm) {
		
		if (x4AppsNavigator.getSelectedNodes().stream().allMatch(item -> item instanceof X4AppProjectTreeItem)) {
			mm.add(new RemoveProjectFromX4AppAction(getProjects(), x4AppsNavigator));
		}

	}

	private boolean onlyOneX4AppSelected(final ITreeSelection selection) {
		
		// Both checks are needed: the size test rules out multi-selections whose first element
		// happens to be an app.
		if (x4AppsNavigator.getSelectedNodes().size() == 1 && selection.getFirstElement() instanceof X4AppTreeItem) {
			return true;
		}
		return false;

	}

	private List<X4AppTreeItem> getApps() {
		// Filtering by type keeps the cast from throwing; the delete branch reaches this only when
		// every selected node is an app.
		return x4AppsNavigator.getSelectedNodes().stream().filter(X4AppTreeItem.class::isInstance).map(X4AppTreeItem.class::cast).collect(Collectors.toList());
	}

	private List<X4AppProjectTreeItem> getProjects() {
		return x4AppsNavigator.getSelectedNodes().stream().filter(X4AppProjectTreeItem.class::isInstance).map(X4AppProjectTreeItem.class::cast).collect(Collectors.toList());
	}

}
