/*
 * Runs the operations-package ExpandSelection only while the target tree of the active XSLT editor
 * has keyboard focus. It does this by overriding getTargetViewer with a focus-checked copy of the
 * base lookup. The inherited getSelection follows that override, but isEnabled uses getLineViewer
 * and does not depend on focus.
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.ui.lineviewer.LineViewer;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class ExpandSelection extends BaseAction 
{
    @Override
	public void run() 
	{
        // Executed with context rather than with history, labelled CommonMessages.ExpandSelection;
        // when the target tree is unfocused, run does nothing.
        if( getTargetViewer() != null) Executor.executeWithContext( new de.lanritro.designer.esb.xsl.operations.ExpandSelection( CommonMessages.ExpandSelection));
	}
    
    /**
     * Same editor lookup as BaseAction.getLineViewer, but it returns null unless the target tree
     * control currently is the focus control.
     */
    @Override
    public SearchableTreeViewer getTargetViewer()
    {
        IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        if (activeEditor instanceof XSLTEditor ) 
        {
            LineViewer lineViewer = ((XSLTEditor)activeEditor).getLineViewer();
            return lineViewer != null && lineViewer.targetViewer.getTree().isFocusControl() ? lineViewer.targetViewer : null;
        }
        else if( activeEditor instanceof XSLTEditorMultiPage) 
        {
            LineViewer lineViewer = ((XSLTEditor)((XSLTEditorMultiPage)activeEditor).getInternalEditor(0)).getLineViewer();
            return lineViewer != null && lineViewer.targetViewer.getTree().isFocusControl() ? lineViewer.targetViewer : null;
        }
        return null;   
    }
}
