/*
 * Abstract JFace action base that finds the line viewer of the active XSLT editor through the
 * workbench and gives subclasses its source tree, target tree and target selection. getLineViewer
 * is evaluated on every call, so each helper reflects whichever editor is active at that moment.
 * getTargetViewer, getSourceViewer, getSelection and isEnabled all build on it. The
 * workbench-delegate entry point run(IAction) forwards to the plain run(), so subclasses only
 * implement run().
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.lineviewer.LineViewer;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import java.util.EnumSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * base class for Actions containing some helpers to access the editor/viewers
 */
public abstract class BaseAction extends Action implements IWorkbenchWindowActionDelegate
{
    @Override
	public void dispose()
    {
    }

    @Override
	public void init(IWorkbenchWindow window)
    {
    }

    @Override
	public void selectionChanged(IAction action, ISelection selection)
    {
    }

    /**
     * Enabled only when the base action is enabled, the active editor yields a line viewer, and
     * that viewer reports itself editable; with a non-XSLT editor active, getLineViewer returns
     * null and the action is disabled.
     */
    @Override
	public boolean isEnabled()
    {
        LineViewer lineViewer = getLineViewer();
        if( super.isEnabled() && lineViewer != null && lineViewer.isEditable()) return true;
        
        return false;
    }
    
    public SearchableTreeViewer getTargetViewer()
    {
        LineViewer lineViewer = getLineViewer();
        return lineViewer != null ? lineViewer.targetViewer : null;
    }

    public SearchableTreeViewer getSourceViewer()
    {
        LineViewer lineViewer = getLineViewer();
        return lineViewer != null ? lineViewer.sourceViewer : null;
    }

    /**
     * A plain XSLTEditor supplies its line viewer directly, while a multi-page editor supplies the
     * one from its first internal editor, which is cast to XSLTEditor. Any other active editor
     * yields null.
     */
    public LineViewer getLineViewer()
    {
        IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        if (activeEditor instanceof XSLTEditor ) 
        {
            LineViewer lineViewer = ((XSLTEditor)activeEditor).getLineViewer();
            return lineViewer != null ? lineViewer : null;
        }
        else if( activeEditor instanceof XSLTEditorMultiPage) 
        {
            LineViewer lineViewer = ((XSLTEditor)((XSLTEditorMultiPage)activeEditor).getInternalEditor(0)).getLineViewer();
            return lineViewer != null ? lineViewer : null;
        }
        return null;   
    }

    /**
     * With no target viewer, an empty StructuredSelection is returned instead of null, so callers
     * can iterate without a null check; otherwise the target viewer's selection is cast to
     * IStructuredSelection.
     */
    public IStructuredSelection getSelection()
    {
        if( getTargetViewer() == null) return new StructuredSelection();
        
        return (IStructuredSelection) getTargetViewer().getSelection();
    }

    
    /**
     * Final, so the delegate path always ends in the subclass's run() and cannot be overridden
     * separately.
     */
    @Override
    final public void run(IAction action)
    {
        run();
    }
    
    /**
     * An Element target yields only Location.ON; every other node, and also null because
     * instanceof is false for it, yields AFTER and BEFORE.
     */
    public static EnumSet<Location> computeLocationsForAttributeOrNamespace(Node target)
    {
        if( target instanceof Element ) return EnumSet.of(Location.ON);
        return EnumSet.of(Location.AFTER, Location.BEFORE);
    }
}
