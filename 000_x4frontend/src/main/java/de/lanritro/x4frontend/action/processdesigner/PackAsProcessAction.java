/*
 * Subclasses decide only where the new file goes. This class checks the selection, asks for a
 * name, builds the repository file and hands the work to a PackAsProcessCommand run on the
 * editor's command stack. The extension, .bpm or .wrf, follows the editor's kind. The dialog's
 * validator and run both derive the path through getProcessPath, so the path that was checked is
 * the one that gets created.
 */
package de.lanritro.x4frontend.action.processdesigner;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.PackAsProcessCommand;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;

/**
 * Moves the selected components (of one container) into a new process file that the user names, and puts a
 * component that calls that process in their place (see {@link PackAsProcessCommand}).
 */
public abstract class PackAsProcessAction extends SelectionAction {

	private final ProcessDesignerEditor editor;

	protected PackAsProcessAction(ProcessDesignerEditor editor) {
		super(editor);
		this.editor = editor;
	}

	/**
	 * @return whether the action runs in a BPM editor, which makes BPM processes; else WRF processes
	 */
	protected boolean isBpmEditor() {
		return editor.isBpmEditor();
	}

	/**
	 * @return the path of the new process file of the name
	 */
	protected abstract RepositoryPath getProcessPath(RepositoryPath processFile, String fileName);

	@Override
	protected boolean calculateEnabled() {
		List<ComponentModel> components = SelectedComponents.of(getSelectedObjects());
		// Enabled only in an editor on a repository file, with a non-empty selection whose
		// components all share one parent. For example, one component at the top level and one
		// inside a container give two parents and disable the action.
		return editor.getEditorInput().getAdapter(RepositoryFile.class) != null && !components.isEmpty()
				&& components.stream().map(ComponentModel::getParent).distinct().count() == 1;
	}

	@Override
	public void run() {
		RepositoryFile processFile = editor.getEditorInput().getAdapter(RepositoryFile.class);
		String extension = isBpmEditor() ? ".bpm" : ".wrf"; //$NON-NLS-1$ //$NON-NLS-2$
		InputDialog dialog = new InputDialog(editor.getSite().getShell(), Messages.PackAsProcessAction_title, Messages.PackAsProcessAction_message, "", //$NON-NLS-1$
				name -> validate(processFile, name, extension));
		// Cancelling or closing the dialog leaves the diagram untouched.
		if (dialog.open() != Window.OK) {
			return;
		}
		// The typed name is trimmed and the extension appended, e.g. " Order " in a BPM editor
		// becomes Order.bpm.
		RepositoryFile file = new RepositoryFile(processFile.getProject(), getProcessPath(processFile.getPath(), dialog.getValue().trim() + extension));
		try {
			// The command signals failure with IllegalStateException; the user sees its message in
			// an error dialog and the exception is also logged.
			execute(new PackAsProcessCommand(editor.getModel(), SelectedComponents.of(getSelectedObjects()), file, isBpmEditor()));
		} catch (IllegalStateException e) {
			DialogFactory.openError(editor.getSite().getShell(), Messages.PackAsProcessAction_failed, e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
	}

	private String validate(RepositoryFile processFile, String name, String extension) {
		// After trimming, a name of word characters, spaces, dots and hyphens passes; a blank name
		// fails because the pattern needs at least one character.
		if (!name.trim().matches("[\\w .-]+")) { //$NON-NLS-1$
			return Messages.PackAsProcessAction_invalidName;
		}
		RepositoryPath path = getProcessPath(processFile.getPath(), name.trim() + extension);
		// Returning null tells InputDialog the input is valid; a message instead is shown to the
		// user and disables OK, as happens when the path already exists.
		return ProjectRepository.INSTANCE.pathExists(processFile.getProject(), path) ? Messages.PackAsProcessAction_exists : null;
	}
}
