/*
 * Expands the selection to the enclosing element in the active XSLT editor. Before ExpandSelection
 * runs, it saves the current selection in the line viewer's selectionHistory so that
 * RestoreLastSelection can undo back to it. It acts only when the active editor is an
 * XSLTEditorMultiPage.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.actions.ExpandSelection;
import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Select the enclosing Element of a element ('Select Enclosing Element')
 */
public class SelectEnclosingElement
	extends BaseAction
	implements IEditorActionDelegate
	{

	@Override
	public void run()
		{
		IEditorPart part = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (part instanceof XSLTEditorMultiPage)
			{
			ExpandSelection expand = new ExpandSelection();
			XSLTEditor editor = (XSLTEditor)((XSLTEditorMultiPage)part).getInternalEditor(0);
			// The selection must be recorded before expand.run changes it, or undo would restore
			// the expanded selection.
			editor.getLineViewer().selectionHistory.setMySelection();
			expand.run();
			}
		}


	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
		{}

	}
