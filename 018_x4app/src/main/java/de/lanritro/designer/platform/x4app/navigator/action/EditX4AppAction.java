/*
 * Navigator action that opens EditX4AppDialog for the tree item's app in the navigator's shell;
 * everything after that is left to the dialog.
 */
package de.lanritro.designer.platform.x4app.navigator.action;

import de.lanritro.designer.platform.x4app.img.Icons;
import de.lanritro.designer.platform.x4app.navigator.EditX4AppDialog;
import de.lanritro.designer.platform.x4app.navigator.X4AppTreeItem;
import de.lanritro.designer.platform.x4app.navigator.X4AppsNavigator;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;

import org.eclipse.jface.action.Action;

/**
 * Opens the dialog that changes the X4 app's version.
 */
public class EditX4AppAction extends Action {

	private final X4AppsNavigator navigator;
	private final X4AppTreeItem item;

	public EditX4AppAction(X4AppsNavigator navigator, X4AppTreeItem item) {
		super(Messages.EditX4App, Icons.X4_APP_EDIT.getImageDescriptor());
		this.navigator = navigator;
		this.item = item;
	}

	@Override
	public void run() {
		// The result of open is ignored, so this action does nothing once the dialog closes.
		new EditX4AppDialog(navigator.getSite().getShell(), item.getX4app()).open();
	}
}
