/*
 * Removes each selected project entry's name from its parent app's dependencies, then sends each
 * changed app to the server once.
 */
package de.lanritro.designer.platform.x4app.navigator.action;

import de.lanritro.designer.platform.x4app.navigator.X4AppProjectTreeItem;
import de.lanritro.designer.platform.x4app.navigator.X4AppsNavigator;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsRepository;
import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;

/**
 * Removes the projects from their X4 apps on the server.
 */
public class RemoveProjectFromX4AppAction extends Action {

	private final List<X4AppProjectTreeItem> items;
	private final X4AppsNavigator navigator;

	public RemoveProjectFromX4AppAction(List<X4AppProjectTreeItem> items, X4AppsNavigator navigator) {
		super(Messages.RemoveProject);
		this.items = items;
		this.navigator = navigator;
	}

	@Override
	public void run() {
		// The LinkedHashSet sends each app once even when several of its projects are selected, in
		// the order they are first met; two projects of app A and one of B give two updates, A
		// then B.
		Set<X4App> changed = new LinkedHashSet<>();
		for (X4AppProjectTreeItem item : items) {
			X4App x4App = item.getParent().getX4app();
			x4App.getProjectDependencies().remove(item.getProject().getName());
			changed.add(x4App);
		}
		try {
			// The first failing update ends the loop, and by then every local removal has already
			// been made.
			for (X4App x4App : changed) {
				X4AppsRepository.INSTANCE.update(x4App);
			}
		} catch (ServiceException e) {
			DialogFactory.openError(navigator.getSite().getShell(), Messages.Error, Messages.ErrorWhileSavingX4App + '\n' + e.getMessage());
		}
	}
}
