/*
 * Lets callers close any of the designer's editors and ask whether an input can be opened now.
 */
package de.lanritro.x4frontend.editor;

import org.eclipse.ui.IEditorInput;

/**
 * An editor of the designer: it can be closed from any thread and tells whether it can open an input.
 */
public interface FEEditor {

	void close(boolean save);

	/**
	 * @return whether the input can be edited now, e.g. a repository file only while the server is connected
	 */
	boolean isAccessible(IEditorInput input);
}
