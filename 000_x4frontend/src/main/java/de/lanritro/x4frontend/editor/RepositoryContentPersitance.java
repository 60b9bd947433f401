/*
 * Turns an editor's content into bytes and writes them to the repository file behind the editor's
 * input. saveEditorContent collects the whole content through the ContentWriter, then hands it to
 * write. write first tries a write that reports a concurrent change, and asks the user before
 * writing again over that change. Failures are shown and logged and come back as CANCEL, so an
 * editor only needs to check the result.
 */
package de.lanritro.x4frontend.editor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;

/**
 * Saves an editor's content to the repository file of its input. When the file changed on the server since it was
 * read, the user decides whether to overwrite that change.
 */
public class RepositoryContentPersitance {

	/** How a save ended. */
	public enum SaveResult {
		SAVED, CANCEL
	}

	/** Writes an editor's content. */
	@FunctionalInterface
	public interface ContentWriter {
		void write(OutputStream out) throws IOException;
	}

	private final IEditorInput input;
	private final IProgressMonitor monitor;
	private final ContentWriter writer;

	public RepositoryContentPersitance(IEditorInput input, IProgressMonitor monitor, ContentWriter writer) {
		this.input = input;
		// A null monitor becomes a NullProgressMonitor, so saveEditorContent can call beginTask
		// and done without checks.
		this.monitor = monitor == null ? new NullProgressMonitor() : monitor;
		this.writer = writer;
	}

	/**
	 * Writes the file over the version that was read; when it changed on the server since, over that change if the
	 * user agrees.
	 *
	 * @return false when the user kept the server's version
	 */
	public static boolean write(RepositoryFile file, byte[] content) throws ServiceException {
		try {
			// This first attempt passes false. A change made on the server since the file was read
			// comes back as ConcurrentContentModificationException, which is handled below.
			ProjectRepository.INSTANCE.writeFile(file.getPath(), content, false);
		} catch (ConcurrentContentModificationException e) {
			if (!DialogFactory.openConfirm(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.RepositoryContentPersitance_conflict_title,
					NLS.bind(Messages.RepositoryContentPersitance_conflict_message, file))) {
				// The user kept the server's version, so nothing is written and the editor stays
				// dirty.
				return false;
			}
			// The second write passes true. A ServiceException from it reaches the caller like one
			// from the first write.
			ProjectRepository.INSTANCE.writeFile(file.getPath(), content, true);
		}
		return true;
	}

	/**
	 * @return SAVED, or CANCEL when the user kept the server's version or the save failed (the failure is shown)
	 */
	public SaveResult saveEditorContent() {
		// The input must adapt to RepositoryFile; BeanEditorInput and RepositoryFileInput both
		// adapt that way.
		RepositoryFile file = input.getAdapter(RepositoryFile.class);
		monitor.beginTask(NLS.bind(Messages.RepositoryContentPersitance_saving, input.getName()), 1);
		try {
			// The writer fills a buffer first, so the server receives nothing when the content
			// can't be produced in full.
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			writer.write(content);
			return write(file, content.toByteArray()) ? SaveResult.SAVED : SaveResult.CANCEL;
		} catch (IOException | ServiceException e) {
			// The error is shown and also logged, and CANCEL tells the caller to keep its dirty
			// state.
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.RepositoryContentPersitance_failed, e.getMessage());
			FrontEnd.getDefault().logException(e);
			return SaveResult.CANCEL;
		} finally {
			// done is called on every path: after a save, a refusal or a failure.
			monitor.done();
		}
	}
}
