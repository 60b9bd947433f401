/*
 * Asks once for confirmation, naming all the selected apps, and then deletes them on the server
 * one at a time.
 */
package de.lanritro.designer.platform.x4app.navigator.action;

import de.lanritro.designer.platform.x4app.navigator.X4AppTreeItem;
import de.lanritro.designer.platform.x4app.navigator.X4AppsNavigator;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsRepository;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;

/**
 * Deletes the X4 apps on the server, once the user agrees.
 */
public class DeleteX4AppAction extends Action {

	private final List<X4AppTreeItem> items;
	private final X4AppsNavigator navigator;

	public DeleteX4AppAction(List<X4AppTreeItem> items, X4AppsNavigator navigator) {
		super(Messages.Delete);
		this.items = items;
		this.navigator = navigator;
	}

	@Override
	public void run() {
		// The labels are joined with commas, so apps labelled A and B appear as "A, B" in the
		// confirmation text.
		String names = items.stream().map(X4AppTreeItem::getLabel).collect(Collectors.joining(", ")); //$NON-NLS-1$
		if (DialogFactory.openConfirm(navigator.getSite().getShell(), Messages.ConfirmDelete, NLS.bind(Messages.ConfirmDeleteMessage, names))) {
			try {
				// The first failing delete ends the loop: earlier apps stay deleted, later ones
				// are not tried, and only one error dialog is shown.
				for (X4AppTreeItem item : items) {
					X4AppsRepository.INSTANCE.delete(item.getX4app());
				}
			} catch (ServiceException e) {
				DialogFactory.openError(navigator.getSite().getShell(), Messages.Error, NLS.bind(Messages.ErrorWhileDeletingX4App, e.getMessage()));
			}
		}
	}
}
