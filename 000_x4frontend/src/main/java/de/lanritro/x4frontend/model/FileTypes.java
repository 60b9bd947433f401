package de.lanritro.x4frontend.model;

import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * Maps a repository file's type to its editor: the editor registered for its name or extension (plugin.xml,
 * org.eclipse.ui.editors), else the text editor.
 */
public final class FileTypes {

	/** The editor of files of no registered type. */
	public static final String TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

	private FileTypes() {
	}

	public static String getEditorId(String fileName) {
		IEditorDescriptor editor = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(fileName);
		return editor == null ? TEXT_EDITOR_ID : editor.getId();
	}
}
