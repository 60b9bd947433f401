// Stand-in for WST's XMLMultiPageEditorActionBarContributor, which is not on Maven Central: the Edit actions of a multi-page XML editor's source page.
package org.eclipse.wst.xml.ui.internal.tabletree;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Gives the workbench's Edit actions (undo, redo, cut, copy, paste, delete, select all, find) to the text editor of
 * the active page; pages that are not text editors have none.
 */
public class XMLMultiPageEditorActionBarContributor extends MultiPageEditorActionBarContributor {

	private static final ActionFactory[] EDIT_ACTIONS = { ActionFactory.UNDO, ActionFactory.REDO, ActionFactory.CUT, ActionFactory.COPY,
			ActionFactory.PASTE, ActionFactory.DELETE, ActionFactory.SELECT_ALL, ActionFactory.FIND };

	@Override
	public void setActivePage(IEditorPart activeEditor) {
		IActionBars bars = getActionBars();
		for (ActionFactory action : EDIT_ACTIONS) {
			bars.setGlobalActionHandler(action.getId(),
					activeEditor instanceof ITextEditor ? ((ITextEditor) activeEditor).getAction(action.getId()) : null);
		}
		bars.updateActionBars();
	}
}
