/*
 * Swaps the image descriptors of a text editor's undo and redo actions for the designer's tiny
 * enabled and disabled icons. Any other editor, and any action the editor lacks, is skipped.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

import de.lanritro.x4frontend.ui.Icons;

/**
 * Gives the editors of other libraries the designer's look.
 */
public final class EditorHelper {

	private EditorHelper() {
	}

	/**
	 * Gives a text editor's undo and redo actions the designer's icons; other editors are left as they are.
	 */
	public static void overrideActionIcons(IEditorPart editor) {
		if (editor instanceof ITextEditor) {
			setIcons(((ITextEditor) editor).getAction(ITextEditorActionConstants.UNDO), Icons.UNDO_ENABLED_TINY, Icons.UNDO_DISABLED_TINY);
			setIcons(((ITextEditor) editor).getAction(ITextEditorActionConstants.REDO), Icons.REDO_ENABLED_TINY, Icons.REDO_DISABLED_TINY);
		}
	}

	private static void setIcons(IAction action, Icons enabled, Icons disabled) {
		// getAction returns null when the editor has no action under that id, so icons are set
		// only on actions that exist.
		if (action != null) {
			action.setImageDescriptor(enabled.getImageDescriptor());
			action.setDisabledImageDescriptor(disabled.getImageDescriptor());
		}
	}
}
