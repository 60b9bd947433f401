/*
 * Routes the navigator's Delete by what is selected: selections of only apps go to
 * DeleteX4AppAction, and only project entries go to RemoveProjectFromX4AppAction.
 */
package de.lanritro.designer.platform.x4app.navigator.action;

import de.lanritro.designer.platform.x4app.navigator.X4AppProjectTreeItem;
import de.lanritro.designer.platform.x4app.navigator.X4AppTreeItem;
import de.lanritro.designer.platform.x4app.navigator.X4AppsNavigator;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeNode;

/**
 * The navigator's global Delete: deletes the selected X4 apps, or removes the selected projects from their apps; a
 * selection of both is left alone.
 */
public class DeleteAction extends Action {

	private final X4AppsNavigator navigator;

	public DeleteAction(X4AppsNavigator navigator) {
		super(Messages.Delete);
		this.navigator = navigator;
	}

	@Override
	public void run() {
		List<TreeNode> nodes = navigator.getSelectedNodes();
		// Needed because allMatch on an empty stream is true, which would otherwise start a
		// deletion of no apps.
		if (nodes.isEmpty()) {
			return;
		}
		if (nodes.stream().allMatch(X4AppTreeItem.class::isInstance)) {
			// The navigator is passed on so that the confirmation and error dialogs open in its
			// shell.
			new DeleteX4AppAction(nodes.stream().map(X4AppTreeItem.class::cast).collect(Collectors.toList()), navigator).run();
		} else if (nodes.stream().allMatch(X4AppProjectTreeItem.class::isInstance)) {
			new RemoveProjectFromX4AppAction(nodes.stream().map(X4AppProjectTreeItem.class::cast).collect(Collectors.toList()), navigator).run();
		}
	}
}
