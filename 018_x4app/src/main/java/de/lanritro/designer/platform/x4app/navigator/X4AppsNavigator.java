/*
 * An Eclipse view that shows apps as a tree, each with its dependent projects beneath it. The
 * viewer's input is an array of X4AppTreeItem built by X4AppsNavigatorTreeItemFactory from
 * X4AppsRepository. Changes reported by that repository or by ProjectRepository trigger a rebuild
 * that keeps expansion, selection and scroll position. The view registers as a listener on both
 * repositories in createPartControl and unregisters in dispose. It answers selection queries for
 * its context menu and actions, while its ISelectionService listener methods do nothing.
 */
package de.lanritro.designer.platform.x4app.navigator;

import de.lanritro.designer.platform.x4app.navigator.action.CreateX4AppAction;
import de.lanritro.designer.platform.x4app.navigator.action.DeleteAction;
import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsListener;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsRepository;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectRepositoryListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class X4AppsNavigator extends ViewPart implements ISelectionService, X4AppsListener, ProjectRepositoryListener {

	public static final String ID = "de.lanritro.designer.platform.x4app.navigator.x4AppsNavigator";
	public static final String NAME = Messages.X4AppsNavigator;

	private TreeViewer tree;

	@Override
	public void createPartControl(Composite parent) {

		final GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;
		parent.setLayout(layout);

		tree = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		gridData.horizontalSpan = 1;
		tree.getControl().setLayoutData(gridData);
		tree.setContentProvider(new TreeNodeContentProvider());
		tree.setLabelProvider(new X4AppsNavigatorLabelProvider());
		tree.setUseHashlookup(true);
		tree.getControl().addMouseListener(new MouseAdapter() {
			// A shared empty array passed to setSelection to clear the selection.
			private final TreeItem[] emptyItem = new TreeItem[0];

			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				Tree o = (Tree) e.getSource();
				TreeItem item = o.getItem(new Point(e.x, e.y));
				// Only app nodes open the edit dialog; double-clicking a project node or empty
				// space does nothing.
				if (item != null && item.getData() instanceof X4AppTreeItem) {
					X4App x4App = ((X4AppTreeItem) item.getData()).getX4app();
					EditX4AppDialog editDialog = new EditX4AppDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), x4App);
					editDialog.open();
				}
			}

			@Override
			public void mouseUp(final MouseEvent e) {
				Tree o = (Tree) e.getSource();
				TreeItem item = o.getItem(new Point(e.x, e.y));
				// A click on empty space clears the selection, and an empty selection is what
				// makes the context menu offer the New submenu.
				if (item == null) {
					o.setSelection(emptyItem);
				}
			}
		});

		// The first load always asks for apps; setInput still yields an empty tree when there is
		// no server connection.
		setInput(true);
		// Listeners are added only after the viewer exists and has input, because their callbacks
		// go to refreshInput, which reads the viewer.
		X4AppsRepository.INSTANCE.addListener(this);
		ProjectRepository.INSTANCE.addListener(this);

		createGlobalActions();
		
		// create popup menu
		new X4AppsNavigatorContextMenuManager(this);
		
	}

	public void addNewProjectMenuEntries(IMenuManager menuManager) {
		menuManager.add(new CreateX4AppAction(this));
		menuManager.add(new Separator());
	}

	/**
	 * Each selected element is cast to TreeNode, which holds because the viewer's input consists
	 * of the factory's TreeNode subclasses.
	 */
	public List<TreeNode> getSelectedNodes() {
		final ITreeSelection selection = (ITreeSelection) tree.getSelection();
		
		final List<TreeNode> items = new ArrayList<>();
		Iterator<?> iter = selection.iterator();
		while (iter.hasNext()) {
			items.add((TreeNode) iter.next());
		}

		return items;
	}

	@Override
	public void dispose() {
		super.dispose();
		X4AppsRepository.INSTANCE.removeListener(this);
		ProjectRepository.INSTANCE.removeListener(this);
	}
	
	public TreeViewer getViewer() {
		return tree;
	}
	
	@Override
	public void setFocus() {
	}

	@Override
	public void addSelectionListener(ISelectionListener listener) {
	}

	@Override
	public void addSelectionListener(String partId, ISelectionListener listener) {
	}

	@Override
	public void addPostSelectionListener(ISelectionListener listener) {
	}

	@Override
	public void addPostSelectionListener(String partId, ISelectionListener listener) {
	}

	@Override
	public ITreeSelection getSelection() {
		return (ITreeSelection) tree.getSelection();
	}

	@Override
	public ITreeSelection getSelection(String partId) {
		// Queries for any other part id return null rather than an empty selection.
		if (partId.equals(X4AppsNavigator.ID)) {
			return getSelection();
		}
		return null;
	}

	@Override
	public void removeSelectionListener(ISelectionListener listener) {
	}

	@Override
	public void removeSelectionListener(String partId, ISelectionListener listener) {
	}

	@Override
	public void removePostSelectionListener(ISelectionListener listener) {
	}

	@Override
	public void removePostSelectionListener(String partId, ISelectionListener listener) {
	}

	@Override
	public void x4AppsUpdated() {
		this.refreshInput(true);
	}

	@Override
	public void projectsUpdated(List<Project> newProjects) {

		// Display.getCurrent() is null off the UI thread, so the refresh is posted to the UI
		// thread asynchronously; on the UI thread it runs at once. An empty project list gives an
		// empty tree instead of reloading the apps.
		if (Display.getCurrent() == null) {
			Display.getDefault().asyncExec(() -> {
				refreshInput(!newProjects.isEmpty());
			});
		} else {
			refreshInput(!newProjects.isEmpty());
		}

	}

	private void refreshInput(boolean showApps) {
		// Viewer state is captured before setInput replaces every node with new instances, and it
		// is restored afterwards. Redraw is off in the meantime so the rebuild is not painted
		// half-done.
		final ISelection oldSelection = tree.getSelection();
		final int oldScroll = tree.getTree().getVerticalBar().getSelection();
		final Object[] elements = tree.getExpandedElements();
		final TreePath[] treePaths = tree.getExpandedTreePaths();

		tree.getControl().setRedraw(false);
		tree.getTree().setRedraw(false);
		setInput(showApps);
		tree.setExpandedElements(elements);
		tree.setExpandedTreePaths(treePaths);
		tree.setSelection(oldSelection);
		tree.getTree().getVerticalBar().setSelection(oldScroll);
		tree.getTree().setRedraw(true);
		tree.getControl().setRedraw(true);

	}
	
	private void setInput(boolean showApps) {
		// Apps are reloaded from the server only when they are asked for and a connection exists.
		// A ServiceException is logged and skips setInput, so the previous tree stays in place.
		if (showApps && ServerConnection.isConnected()) {
			try {
				X4AppsRepository.INSTANCE.reload();
				tree.setInput(X4AppsNavigatorTreeItemFactory.INSTANCE.createTree(X4AppsRepository.INSTANCE.getX4Apps()));
			} catch (ServiceException e) {
				FrontEnd.getDefault().logException(e);
			}
		} else {
			// Otherwise the viewer gets an empty array, which removes all nodes.
			tree.setInput(X4AppsNavigatorTreeItemFactory.INSTANCE.createTree(Collections.emptyList()));
		}
	}

	private void createGlobalActions() {
		IActionBars actionBars = getViewSite().getActionBars();
		// Binds the workbench Delete command to DeleteAction while this view is the active part.
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), new DeleteAction(this));
	}

}
