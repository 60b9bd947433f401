/*
 * Shows the repository's projects as a tree built from ProjectRepository. The view reads the
 * current project list once when its control is created and again on every projectsUpdated
 * notification, each time building fresh NavigatorTreeItem objects. Because those items compare
 * equal by file, selection and expansion carry over to a rebuilt tree. The context menu is rebuilt
 * from the project definitions each time it opens, and a chosen entry runs createProject, which
 * asks for a name and creates the project through the repository.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectRepositoryListener;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTree;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

/**
 * The repository navigator: the projects, folders and files of the user's repository on the X4 server. A double
 * click opens a file in its editor; files drag out as their tree items (LocalSelectionTransfer); the context menu
 * creates projects.
 */
public class RepositoryNavigator extends ViewPart implements ProjectRepositoryListener {

	public static final String ID = "de.lanritro.x4frontend.views.navigator"; //$NON-NLS-1$

	/**
	 * Created in createPartControl; the other methods assume it exists.
	 */
	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setContentProvider(new NavigatorContentProvider());
		viewer.setLabelProvider(new NavigatorLabelProvider());
		viewer.addDoubleClickListener(event -> {
			Object item = ((IStructuredSelection) event.getSelection()).getFirstElement();
			// A file opens in an editor through a scheduled job, a project or folder is expanded
			// or collapsed instead, and a double click on nothing does nothing.
			if (item instanceof NavigatorFileTreeItem) {
				new OpenX4FileJob(((NavigatorFileTreeItem) item).getFile(), getSite().getPage()).schedule();
			} else if (item != null) {
				viewer.setExpandedState(item, !viewer.getExpandedState(item));
			}
		});
		viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() }, new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				// The transfer carries the whole viewer selection; an empty selection cancels the
				// drag by clearing doit.
				LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
				event.doit = !viewer.getSelection().isEmpty();
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				// Clears the transfer so it does not keep the dragged selection after the drop.
				LocalSelectionTransfer.getTransfer().setSelection(null);
			}
		});
		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing and refilled by fillContextMenu, so each entry's
		// enabled state follows the current connection.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		// Registering the menu lets other workbench contributions add to it and see the viewer's
		// selection.
		getSite().registerContextMenu(menu, viewer);
		getSite().setSelectionProvider(viewer);
		// The listener is added before the first project list is read, so an update arriving in
		// between still reaches the view.
		ProjectRepository.INSTANCE.addListener(this);
		viewer.setInput(NavigatorTree.build(ProjectRepository.INSTANCE.getProjects()));
	}

	private void fillContextMenu(IMenuManager menu) {
		MenuManager newProject = new MenuManager(Messages.RepositoryNavigator_newProject);
		for (ProjectDefinition definition : ProjectDefinitionRepository.INSTANCE.getProjectDefinitions()) {
			// Definitions not shown in the menu get no entry, and each entry stays disabled while
			// the front end has no server connection.
			if (definition.showInMenu()) {
				Action action = new Action(definition.getLabel(), definition.getImage()) {
					@Override
					public void run() {
						createProject(definition);
					}
				};
				action.setEnabled(FrontEnd.getDefault().isConnected());
				newProject.add(action);
			}
		}
		menu.add(newProject);
	}

	/**
	 * Asks for the new project's name, proposing the definition's prefix with the first number not taken, and
	 * creates the project on the server.
	 */
	private void createProject(ProjectDefinition definition) {
		// The taken names are collected once; the proposal and the validator both use this set.
		Set<String> names = ProjectRepository.INSTANCE.getProjects().stream().map(Project::getName).collect(Collectors.toSet());
		int number = 1;
		// Counts up from 1 to the first free suffix: with prefix Demo and the names Demo1 and
		// Demo2 taken, the proposal is Demo3.
		while (names.contains(definition.getDefaultNamePrefix() + number)) {
			number++;
		}
		// The validator returns null for a valid name. A blank name, or one with characters other
		// than letters, digits, underscore, dot, hyphen and space, is invalid, and a name already
		// in the set is taken.
		InputDialog dialog = new InputDialog(getSite().getShell(), definition.getLabel(), Messages.RepositoryNavigator_projectName,
				definition.getDefaultNamePrefix() + number,
				name -> name.isBlank() || !name.matches("[\\w.\\- ]+") ? Messages.RepositoryNavigator_invalidName //$NON-NLS-1$
						: names.contains(name) ? Messages.RepositoryNavigator_nameTaken : null);
		if (dialog.open() == Window.OK) {
			try {
				// The name is trimmed before it goes to the server. The selection uses a newly
				// built item for the created project, and equality by file lets the viewer find
				// the matching item and reveal it.
				Project project = ProjectRepository.INSTANCE.createProject(dialog.getValue().trim(), definition.getProjectType());
				// after the refresh that the new project's listing queued
				viewer.getControl().getDisplay().asyncExec(() -> viewer.setSelection(new StructuredSelection(NavigatorTree.build(List.of(project))), true));
			} catch (ServiceException e) {
				// A failed creation is both shown to the user and logged.
				DialogFactory.openError(getSite().getShell(), Messages.ERROR, e.getMessage());
				FrontEnd.getDefault().logException(e);
			}
		}
	}

	@Override
	public void projectsUpdated(List<Project> projects) {
		Display display = viewer.getControl().getDisplay();
		// Runs the rebuild on the display thread; the disposed check covers a view closed before
		// the runnable gets its turn.
		display.asyncExec(() -> {
			if (!viewer.getControl().isDisposed()) {
				// Expanded items are saved before the new input replaces them and are matched to
				// the new items by equality when restored.
				Object[] expanded = viewer.getExpandedElements();
				viewer.setInput(NavigatorTree.build(projects));
				viewer.setExpandedElements(expanded);
			}
		});
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		ProjectRepository.INSTANCE.removeListener(this);
		super.dispose();
	}

	/** A project's image from its definition, folders and files from the workbench. */
	private static final class NavigatorLabelProvider extends LabelProvider {

		/**
		 * Images created through this manager are freed when the label provider is disposed.
		 */
		private final ResourceManager images = new LocalResourceManager(JFaceResources.getResources());

		@Override
		public String getText(Object element) {
			return ((NavigatorTreeItem) element).getFile().getName();
		}

		@Override
		public Image getImage(Object element) {
			NavigatorTreeItem item = (NavigatorTreeItem) element;
			// Only project items have no parent. Their image comes from the definition for the
			// project type, or is the unknown-project image when no definition matches.
			if (item.getParent() == null) {
				return images.create(ProjectDefinitionRepository.INSTANCE.getProjectDefinitionByProjectType(item.getFile().getProject().getProjectType())
						.map(ProjectDefinition::getImage).orElse(ProjectDefinitionRepository.INSTANCE.getUnknownProjectImage()));
			}
			if (item instanceof NavigatorFileTreeItem) {
				// A file takes the image that the workbench's editor registry gives for its name.
				return images.create(PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(item.getFile().getName()));
			}
			// The shared folder image belongs to the workbench and is not created through the
			// manager, so it is not disposed here.
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		}

		@Override
		public void dispose() {
			images.dispose();
			super.dispose();
		}
	}
}
