/*
 * Navigator action for one app: it opens a multi-selection list of the repository's projects that
 * the app does not yet depend on, appends the chosen names to the app's project dependencies, and
 * sends the changed app to the server, showing an error dialog if that fails.
 */
package de.lanritro.designer.platform.x4app.navigator.action;

import de.lanritro.designer.platform.x4app.navigator.X4AppsNavigator;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsRepository;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user choose projects of the repository that the X4 app lacks, and adds them to it on the server.
 */
public class AddProjectToX4AppAction extends Action {

	private final X4AppsNavigator navigator;
	private final X4App x4App;

	public AddProjectToX4AppAction(X4AppsNavigator navigator, X4App x4App) {
		super(Messages.AddProject);
		this.navigator = navigator;
		this.x4App = x4App;
	}

	@Override
	public void run() {
		// The label provider casts each element to Project, so setElements must be given only
		// Project objects.
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(navigator.getSite().getShell(), new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Project) element).getName();
			}
		});
		dialog.setTitle(Messages.AddProject);
		dialog.setMessage(NLS.bind(Messages.AddProjectMessage, x4App.getName()));
		dialog.setMultipleSelection(true);
		dialog.setElements(ProjectRepository.INSTANCE.getProjects().stream()
				.filter(project -> !x4App.getProjectDependencies().contains(project.getName())).toArray());
		if (dialog.open() == Window.OK) {
			// The names are added to the app object's own list before the update is sent, and the
			// catch does not take them out again.
			Arrays.stream(dialog.getResult()).map(project -> ((Project) project).getName()).forEach(x4App.getProjectDependencies()::add);
			try {
				X4AppsRepository.INSTANCE.update(x4App);
			} catch (ServiceException e) {
				DialogFactory.openError(navigator.getSite().getShell(), Messages.Error, Messages.ErrorWhileSavingX4App + '\n' + e.getMessage());
			}
		}
	}
}
