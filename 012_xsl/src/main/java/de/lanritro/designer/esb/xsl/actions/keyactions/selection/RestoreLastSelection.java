/*
 * Restores the previous selection in the active XSLT editor by calling undo on its line viewer's
 * selectionHistory. It acts only when the active editor is an XSLTEditorMultiPage, and it uses
 * internal page 0 as the XSLTEditor. An ExecutionException is only printed.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class RestoreLastSelection
	extends BaseAction
	implements IEditorActionDelegate
	{
	@Override
	public void run()
		{
		try
			{
			IEditorPart part = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if (part instanceof XSLTEditorMultiPage)
				{
				// Undoes what SelectEnclosingElement recorded through setMySelection.
				XSLTEditor editor = (XSLTEditor)((XSLTEditorMultiPage)part).getInternalEditor(0);
				editor.getLineViewer().selectionHistory.undo();
				}
			}
		catch (ExecutionException e)
			{
			e.printStackTrace();
			}
		}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
		{
		}
	}
