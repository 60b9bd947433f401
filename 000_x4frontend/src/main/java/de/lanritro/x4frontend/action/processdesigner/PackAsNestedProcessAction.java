/*
 * Tells PackAsProcessAction where the new file goes: into the folder that holds the edited process
 * file, so the new process sits next to it.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

/**
 * Moves the selected components into a new nested process: a process file beside the editor's.
 */
public class PackAsNestedProcessAction extends PackAsProcessAction {

	public static final String ID = "de.lanritro.x4frontend.action.processdesigner.packAsNestedProcess"; //$NON-NLS-1$

	public PackAsNestedProcessAction(ProcessDesignerEditor editor) {
		super(editor);
		setId(ID);
		setText(Messages.PackAsNestedProcessAction_text);
	}

	@Override
	protected RepositoryPath getProcessPath(RepositoryPath processFile, String fileName) {
		// Resolves against the parent, e.g. a process at a/main.bpm and the file name sub.bpm give
		// a path in folder a, beside main.bpm.
		return processFile.getParent().resolve(fileName, false);
	}
}
