/*
 * Navigator action that asks for a new app's name in a validated input dialog and creates the app
 * on the server with the first version and no projects; a server failure is shown in an error
 * dialog.
 */
package de.lanritro.designer.platform.x4app.navigator.action;

import de.lanritro.designer.platform.x4app.img.Icons;
import de.lanritro.designer.platform.x4app.navigator.X4AppsNavigator;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsRepository;
import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.ui.DialogFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

/**
 * Asks for a name and creates an X4 app of that name, of version 1.0.0 and without projects, on the server.
 */
public class CreateX4AppAction extends Action {

	private static final String FIRST_VERSION = "1.0.0"; //$NON-NLS-1$

	private final X4AppsNavigator navigator;

	public CreateX4AppAction(X4AppsNavigator navigator) {
		super(Messages.CreateX4App, Icons.X4_APP_ADD.getImageDescriptor());
		this.navigator = navigator;
	}

	@Override
	public void run() {
		// The validator returns EnterX4AppName for blank input and X4AppExists for a name that
		// matches, after trimming, an app in the list as last read; otherwise it returns null,
		// which enables OK.
		InputDialog dialog = new InputDialog(navigator.getSite().getShell(), Messages.CreateX4App, Messages.CreateX4AppMessage, "", //$NON-NLS-1$
				name -> name.isBlank() ? Messages.EnterX4AppName
						: X4AppsRepository.INSTANCE.getX4Apps().stream().anyMatch(app -> app.getName().equals(name.trim())) ? Messages.X4AppExists : null);
		if (dialog.open() == Window.OK) {
			X4App x4App = new X4App();
			// Trimmed the same way as in the validator, so an input of " A " is checked and stored
			// as "A".
			x4App.setName(dialog.getValue().trim());
			x4App.setVersion(FIRST_VERSION);
			try {
				X4AppsRepository.INSTANCE.create(x4App);
			} catch (ServiceException e) {
				DialogFactory.openError(navigator.getSite().getShell(), Messages.Error, Messages.ErrorWhileSavingX4App + '\n' + e.getMessage());
			}
		}
	}
}
