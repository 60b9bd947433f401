/*
 * Asks for the name of a new file inside a target repository folder. The title and message are
 * bound with the file type and folder name, and the given filename is the initial text. The nested
 * Validator checks name syntax and rejects names whose path already exists in the project. Both
 * the validator and getValue pass the text through appendExtension, so the name that is checked is
 * the name that is returned.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.dialog.AbstractEditConfigDialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewFilenameDialog extends AbstractEditConfigDialog {

	private Project project;
	private String extension;
	private RepositoryPath targetFolder;

	public NewFilenameDialog(Shell parentShell, Project project, String filename, String extension,
			RepositoryPath targetFolder, String filetype) {
		super(parentShell, NLS.bind(Messages.DatabaseEditor_NewFilenameTitle, filetype), NLS.bind(
				Messages.DatabaseEditor_NewFilenameMessage, filetype, targetFolder.getFileName()), filename, 1, false);
		this.project = project;
		this.targetFolder = targetFolder;
		this.extension = extension;
		// Set after the fields are assigned because Validator reads project, targetFolder and
		// extension.
		setValidator(new Validator());
	}

	protected Text addTextComponent(Composite composite) {
		return new Text(composite, SWT.SINGLE | SWT.BORDER);
	}

	protected void handleTraverseEvent(TraverseEvent event) {
		// Setting doit to true lets each traverse key the field receives perform its normal
		// traversal.
		event.doit = true;
	}

	@Override
	public String getValue() {
		return appendExtension(super.getValue());
	}

	/**
	 * Case-insensitive suffix test: with extension ".sql", "query" becomes "query.sql" while
	 * "Query.SQL" stays as typed.
	 */
	private String appendExtension(String value) {
		if (!value.toLowerCase().endsWith(extension.toLowerCase())) {
			return value + extension;
		} else
			return value;
	}

	public RepositoryPath getSelectedPath() {
		// Resolves the extended name against targetFolder, e.g. "query" becomes the path of
		// "query.sql" in that folder.
		return determineNewFilePath(getValue());
	}

	private RepositoryPath determineNewFilePath(String filename) {
		return targetFolder.resolve(filename, false);
	}

	private final class Validator implements IInputValidator {

		FileNameValidator nameValidator = new FileNameValidator();

		/**
		 * Per IInputValidator, null means valid and any other string is the error shown; syntax is
		 * checked first, so the repository lookup only runs for a well-formed name.
		 */
		public String isValid(String newText) {
			String value = appendExtension(newText);
			String nameValidationResult = nameValidator.isValid(value);
			if (nameValidationResult != null)
				return nameValidationResult;
			// Tests the extended name, so typing "query" is rejected when "query.sql" already
			// exists.
			boolean pathAlreadyExists = ProjectRepository.INSTANCE.pathExists(project, determineNewFilePath(value));
			if (pathAlreadyExists)
				return Messages.DatabaseEditor_NewFilenameAlreadyExistMessage;
			return null;
		}

	}
}
