package de.lanritro.designer.esb.xsl;

import de.lanritro.x4frontend.editor.input.RepositoryFileInput;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;

/**
 * Implements editor reuse according to the rules defined in IEditorMatchingStratey
 * 
 * Mainly for localing dirty editor based on IEditorInput of RepositoryFileInput.
 */
public class XSLTMatchingStrategy implements IEditorMatchingStrategy {
	@Override
	public boolean matches(IEditorReference editorRef, IEditorInput input) {
		// Only editors showing a RepositoryFileInput are reused, and a match depends on that
		// input's equals. If the reference cannot restore its input, it never matches.
		try {
			IEditorInput editorInput = editorRef.getEditorInput();
			
			if (!(editorInput instanceof RepositoryFileInput))
				return false;
			
			// check if for internal transformed editorInput or external
			// opened by user from filesystem
			return editorInput.equals(input);

		} catch (PartInitException e) {
			return false;
		}
	}
}
