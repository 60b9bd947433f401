/*
 * Tells PackAsProcessAction where the new file goes: resolved against the edited process file's
 * own path, so the new process lies under that file.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

/**
 * Moves the selected components into a new private process: a process file inside the editor's.
 */
public class PackAsPrivateProcessAction extends PackAsProcessAction {

	public static final String ID = "de.lanritro.x4frontend.action.processdesigner.packAsPrivateProcess"; //$NON-NLS-1$

	public PackAsPrivateProcessAction(ProcessDesignerEditor editor) {
		super(editor);
		setId(ID);
		setText(Messages.PackAsPrivateProcessAction_text);
	}

	@Override
	protected RepositoryPath getProcessPath(RepositoryPath processFile, String fileName) {
		// Resolves against the process file itself rather than its parent, which is the only
		// difference from the nested variant.
		return processFile.resolve(fileName, false);
	}
}
