/*
 * Navigator action that builds the tree item's app on the server under a busy cursor, then shows
 * the file name the server returns, or the error message.
 */
package de.lanritro.designer.platform.x4app.navigator.action;

import de.lanritro.designer.platform.x4app.img.Icons;
import de.lanritro.designer.platform.x4app.navigator.X4AppTreeItem;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsRepository;
import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.ui.DialogFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Builds the X4 app from its projects on the server and tells the user the built file.
 */
public class BuildX4AppAction extends Action {

	private final X4AppTreeItem item;

	public BuildX4AppAction(X4AppTreeItem item) {
		super(Messages.Build, Icons.X4_APP_BUILD.getImageDescriptor());
		this.item = item;
	}

	@Override
	public void run() {
		X4App x4App = item.getX4app();
		// showWhile runs the lambda on the calling UI thread with a busy cursor, so the UI waits
		// for the server and the dialogs open on that thread.
		BusyIndicator.showWhile(FrontEnd.getDefault().getDisplay(), () -> {
			try {
				// The dialog names both the app and the file exactly as the server reported it.
				String file = X4AppsRepository.INSTANCE.build(x4App);
				DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Build,
						NLS.bind(Messages.X4AppBuilt, x4App.getName(), file));
			} catch (ServiceException e) {
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Error,
						NLS.bind(Messages.ErrorWhileBuildingX4App, e.getMessage()));
			}
		});
	}
}
