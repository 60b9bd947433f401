/*
 * Picks the editor a repository file opens in, and tests a file extension against a group of
 * extensions such as the report stylesheets.
 */
package de.lanritro.x4frontend.model;

import java.util.Arrays;

import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * Maps a repository file's type to its editor: the editor registered for its name or extension (plugin.xml,
 * org.eclipse.ui.editors), else the text editor.
 */
public final class FileTypes {

	/** The editor of files of no registered type. */
	public static final String TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

	/** The extensions of report stylesheets, which render their result (XSL-FO) on the server. */
	public static final String[] REPORT = { "xslfo" }; //$NON-NLS-1$

	private FileTypes() {
	}

	/**
	 * @return whether the extension, in any case, is one of the type's
	 */
	public static boolean isExtensionOfType(String extension, String[] type) {
		// A null extension is never of any type; the comparison ignores case, so "XSLFO" matches
		// the "xslfo" of REPORT.
		return extension != null && Arrays.stream(type).anyMatch(extension::equalsIgnoreCase);
	}

	public static String getEditorId(String fileName) {
		// The workbench registry matches on the whole file name, so a name-specific editor and an
		// extension editor are both found here.
		IEditorDescriptor editor = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(fileName);
		// A file with no registered editor gets the text editor, so this never returns null.
		return editor == null ? TEXT_EDITOR_ID : editor.getId();
	}
}
