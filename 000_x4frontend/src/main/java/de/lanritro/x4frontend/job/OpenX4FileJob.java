/*
 * Runs in the UI thread and opens a repository file in an editor. Both the page and the editor id
 * may be given or left null and are filled in when the job runs. Registered handlers get the first
 * chance to open the file. Otherwise the workbench opens it through a store-backed editor input.
 * Failures are shown to the user and logged, not returned as the job's status.
 */
package de.lanritro.x4frontend.job;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.OpenEditorHandler;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.ui.DialogFactory;

/**
 * Opens a repository file in the editor of its type, through the handler that claims that editor if one does.
 */
public class OpenX4FileJob extends UIJob {

	/** The family of the jobs that open editors. */
	public static final String FAMILY = "OpenEditor"; //$NON-NLS-1$

	/**
	 * The file to open, the page to open it in or null, and the editor id or null.
	 */
	private final RepositoryFile file;
	private final IWorkbenchPage page;
	private final String editorId;

	public OpenX4FileJob(RepositoryFile file) {
		this(file, null);
	}

	/**
	 * @param page the page to open the editor in; null for the active page
	 */
	public OpenX4FileJob(RepositoryFile file, IWorkbenchPage page) {
		this(file, null, page);
	}

	/**
	 * @param editorId the editor to open the file in; null for the one registered for its type
	 * @param page the page to open the editor in; null for the active page
	 */
	public OpenX4FileJob(RepositoryFile file, String editorId, IWorkbenchPage page) {
		// The job name shown in the progress view is the file name between two message strings.
		super(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1);
		this.file = file;
		this.editorId = editorId;
		this.page = page;
	}

	@Override
	public boolean belongsTo(Object family) {
		// Lets callers join or cancel all open-editor jobs through the FAMILY string.
		return FAMILY.equals(family);
	}

	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		// The active page is looked up when the job runs, not when it is made, so the job uses
		// whichever window is active at that moment.
		IWorkbenchPage target = page != null ? page : FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
		// With no given id, the editor is chosen from the file name's type.
		String editorId = this.editorId != null ? this.editorId : FileTypes.getEditorId(file.getName());
		try {
			for (OpenEditorHandler handler : OpenEditorHandler.getHandlers()) {
				// The first handler that claims the id opens the file and ends the job; later
				// handlers are never asked.
				if (handler.handleEditor(editorId)) {
					handler.openEditor(file, target);
					return Status.OK_STATUS;
				}
			}
			// Reached only when no handler claims the id.
			target.openEditor(new RepositoryStoreEditorInput(new RepositoryFileStore(file)), editorId);
		} catch (PartInitException | IOException e) {
			// The error goes to a dialog and the log, and the job still returns OK, so the job
			// framework shows no second error.
			DialogFactory.openError(target.getWorkbenchWindow().getShell(), Messages.ERROR, e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
		return Status.OK_STATUS;
	}
}
