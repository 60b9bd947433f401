/*
 * Shows a tree of repository files in a JFace dialog and returns the one item the user picks. The
 * constructors decide which projects fill the tree (all of them, one, or the project that owns a
 * folder) and whether folders may be chosen; setFilter can narrow the file types before the dialog
 * opens. createDialogArea builds a TreeViewer over a NavigatorTree and filters its items by file
 * type and folder scope. It tracks the selection in selectedFile, which also enables OK, and a
 * double click on a selectable item acts as OK. After the dialog closes, getSelectedFile and
 * getResult give the choice, or null.
 */
package de.lanritro.x4frontend.ui.dialog.filedialogs;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.view.repositorynavigator.NavigatorContentProvider;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTree;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

/**
 * Lets the user choose a repository file: of all projects, of one project, or below one folder.
 */
public class FileSelectionDialog extends Dialog {

	private final List<Project> projects;
	/**
	 * This is non-null only when the folder constructor was used; the viewer filter then keeps the
	 * folder, its ancestors and its descendants.
	 */
	private final RepositoryPath folder;
	/**
	 * When true, any selected tree item may be returned, whether it is a file or a folder.
	 */
	private final boolean folders;
	/**
	 * The filter is read each time tree items are filtered, so a call to setFilter must come
	 * before the tree is built to take effect.
	 */
	private FileFilter filter = FileFilter.ALL_FILES;
	/**
	 * This is set on every selection change, not only when OK is pressed.
	 */
	private RepositoryFile selectedFile;

	/**
	 * @param allProjects whether the files of all projects are offered
	 * @param folders whether folders may be chosen too
	 */
	public FileSelectionDialog(Shell shell, boolean allProjects, boolean folders) {
		this(shell, allProjects, folders, null);
	}

	public FileSelectionDialog(Shell shell, boolean allProjects) {
		this(shell, allProjects, false, null);
	}

	public FileSelectionDialog(Shell shell, boolean allProjects, Project project) {
		this(shell, allProjects, false, project);
	}

	public FileSelectionDialog(Shell shell, boolean allProjects, boolean folders, Project project) {
		super(shell);
		// With allProjects, or with no project given, every known project is offered. Otherwise
		// the project is looked up again by name so that the repository's current instance is
		// used. When the repository has no project of that name, the given object is used instead.
		projects = allProjects || project == null ? ProjectRepository.INSTANCE.getProjects()
				: List.of(ProjectRepository.INSTANCE.getProjectByName(project.getName()).orElse(project));
		this.folders = folders;
		folder = null;
	}

	/**
	 * Offers the files below the folder.
	 */
	public FileSelectionDialog(Shell shell, RepositoryPath folder) {
		super(shell);
		// If the repository does not know the folder's project, the project list is empty and so
		// the tree is empty.
		projects = ProjectRepository.INSTANCE.getProjectByName(folder.getProjectName()).map(List::of).orElse(List.of());
		this.folder = folder;
		folders = false;
	}

	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.FileSelectionDialog_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		TreeViewer viewer = new TreeViewer(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// These 400 by 400 pixel hints set the tree's preferred size, which decides how large the
		// dialog first opens.
		layoutData.widthHint = 400;
		layoutData.heightHint = 400;
		viewer.getControl().setLayoutData(layoutData);
		viewer.setContentProvider(new NavigatorContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(org.eclipse.jface.viewers.Viewer v, Object parentElement, Object element) {
				// The cast assumes that NavigatorContentProvider supplies only NavigatorTreeItem
				// elements.
				RepositoryPath path = ((NavigatorTreeItem) element).getFile().getPath();
				// The path must pass startsWith in one direction or the other. Take the folder
				// Demo/Processes: its ancestor Demo passes because the folder starts with it,
				// which lets the tree reach the folder. Demo/Processes/main.wrf passes because it
				// starts with the folder. A sibling such as Demo/Forms fails both tests and is
				// hidden.
				return filter.accepts(path) && (folder == null || path.startsWith(folder) || folder.startsWith(path));
			}
		});
		// collect builds a new list, so the tree is given its own list of projects.
		viewer.setInput(NavigatorTree.build(projects.stream().collect(Collectors.toList())));
		viewer.addSelectionChangedListener(event -> {
			Object item = ((IStructuredSelection) event.getSelection()).getFirstElement();
			// && binds more tightly than ||, so a file item is always accepted, while any other
			// item is accepted only when folders is true. An empty selection, or a folder when
			// folders is false, gives null and turns OK off.
			selectedFile = item instanceof NavigatorFileTreeItem || folders && item != null ? ((NavigatorTreeItem) item).getFile() : null;
			getButton(IDialogConstants.OK_ID).setEnabled(selectedFile != null);
		});
		viewer.addDoubleClickListener(event -> {
			// A double click confirms only what the selection listener has already accepted; on an
			// item that cannot be chosen it does nothing.
			if (selectedFile != null) {
				okPressed();
			}
		});
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// OK starts disabled because nothing is selected yet; only the selection listener turns it
		// on.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	public RepositoryFile getSelectedFile() {
		return selectedFile;
	}

	/**
	 * @return the chosen file's path with its project, such as /Demo/Processes/main.wrf
	 */
	public IPath getResult() {
		// Returns null when nothing has been chosen.
		return selectedFile == null ? null : selectedFile.getFullPath();
	}
}
