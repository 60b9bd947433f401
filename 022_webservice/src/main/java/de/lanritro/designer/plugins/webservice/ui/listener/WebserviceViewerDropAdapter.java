/*
 * Base drop adapter for the webservice editor's viewers that accepts a repository navigator item
 * dragged through the local selection transfer. validateDrop requires a supported transfer type
 * plus either an enabled top-level repository file or a WebserviceNode target, and subclasses
 * narrow this and implement performDrop. Every helper re-reads the dragged RepositoryFile from the
 * shared LocalSelectionTransfer selection, so they only give results while a drag is in progress.
 * Path helpers turn that file into a project-relative, xstore or x4db string, and getExecutor
 * supplies the executor that runs the resulting operation.
 */
package de.lanritro.designer.plugins.webservice.ui.listener;

import de.lanritro.designer.plugins.webservice.WebserviceEditor;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.WebserviceEditorExecutor;
import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Exposes common attributes and methods which are used by
 * {@link WebserviceViewerDropAdapter} implementations. 
 *
 */
public abstract class WebserviceViewerDropAdapter extends ViewerDropAdapter {

	/**
	 * Only the local selection transfer is supported; checkTransferType matches incoming
	 * TransferData against each entry here.
	 */
	public static Transfer[] TRANSFER_TYPES = { LocalSelectionTransfer.getTransfer() };
	/**
	 * Matched with isInstance in checkValidTargets, so subclasses of these model classes also
	 * count.
	 */
	public static List<Class<?>> VALID_TARGETS = 
			Collections.unmodifiableList(Arrays.asList(SoapOperation.class, Operation.class, FileService.class));

	/**
	 * File extensions which are accepted for drag & drop. <br>
	 * Can be used by concrete implementations.
	 */
	protected static List<String> PROCESS_FILE_EXTENSIONS = 
			Collections.unmodifiableList(Arrays.asList("bpm", "wrf"));

	public WebserviceViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Either side of the OR suffices: an enabled top-level file is accepted whatever the
		// target, and a WebserviceNode target is accepted even without such a file.
		if (checkTransferType(transferType) && (isExistingFile() || isWebserviceElement(target))) {
			return true;
		} else
			return false;
	}

	protected boolean isWebserviceElement(Object target) {
		return target instanceof WebserviceNode;
	}
	
	/**
	 * Checks if the target is one of the valid entities {@link #VALID_TARGETS}
	 */
	protected boolean checkValidTargets(Object target) {
		return VALID_TARGETS.stream().anyMatch(c -> c.isInstance(target));
	}

	/**
	 * Returns a dragged {@link RepositoryFile}
	 */
	protected RepositoryFile getRepositoryFile() {
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		// Yields null when the selection is not a TreeSelection, is empty, or its first element is
		// not a NavigatorTreeItem; only the first element of a multi-selection is used.
		return Utils.castedOptionalOfNullable(TreeSelection.class, selection).map(StructuredSelection::getFirstElement)
				.map(Utils.castedOrNull(NavigatorTreeItem.class)).map(NavigatorTreeItem::getFile).orElse(null);
	}

	/**
	 * Returns the path of the dragged file to be stored for the given project.
	 */
	protected String getUpdatedPath(String currentProject) {
		return getUpdatedWsincPath(currentProject);
	}

	protected String getUpdatedWsincPath(String currentProject) {
		// The project name test is a substring match, so current project "ws" also matches a file
		// in project "ws2" and returns the project-relative path; otherwise the xstore URL is
		// returned. A dragged file must be present.
		return getRepositoryFile().getProject().getName().contains(currentProject) ? getUpdatedProcessPath()
				: getXStorePath(getRepositoryFile());
	}

	protected String getX4dbPath(RepositoryFile file) {
		return file.getPath().toX4dbUrl().toString();
	}

	protected String getUpdatedProcessPath() {
		return getRepositoryFile().getPath().toProjectPathString();
	}

	/**
	 * Path to a xstore:/ source.
	 */
	protected String getXStorePath(RepositoryFile file) {
		return file.getPath().toXstoreUrl().toString();
	}

	/**
	 * Path which is relative to the actual project.
	 */
	protected String getRelativeProjectPath(RepositoryFile file) {
		return file.getPath().toProjectPathString();
	}

	/**
	 * Returns a executor for the {@link WebserviceEditor} which was used for the
	 * drag and drop action.
	 */
	protected WebserviceEditorExecutor getExecutor() {
		IEditorPart activeEditor = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		
		// Returns null when the active editor is not a WebserviceEditor.
		return (activeEditor instanceof WebserviceEditor) ? ((WebserviceEditor) activeEditor).getExecutor() : null;
	}

	private boolean isExistingFile() {
		// Accepts only a file whose path has no parent file and which RepositoryIncudes reports as
		// enabled.
		if (getRepositoryFile() != null
				&& !getRepositoryFile().getPath().getParentFile().isPresent()
				&& isIncludedRepository())
			return true;
		else
			return false;
	}

	private boolean checkTransferType(TransferData transferType) {
		return Arrays.stream(TRANSFER_TYPES).anyMatch(t -> t.isSupportedType(transferType));
	}

	private boolean isIncludedRepository() {
		return new RepositoryIncudes()
				.allFilesProvideEnabledState(Collections.singletonList(getRepositoryFile()));
	}
}
