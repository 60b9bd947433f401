/*
 * Base for the designer's undoable tree operations, built on the Eclipse operation framework.
 * Execute, undo and redo each refresh the tree viewer of the active webservice editor and return
 * an OK status, so subclasses call through to them after changing the model. The editor and viewer
 * are looked up from the active workbench page on every call rather than stored. They therefore
 * follow whichever editor is active when the operation runs.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.operations;

import de.lanritro.designer.plugins.webservice.WebserviceEditor;
import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("javadoc")
public class BaseRestElementOperation extends AbstractOperation
{

   public BaseRestElementOperation(String label)
   {
      super(label);
   }

   @Override
   public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      getViewer().refresh();
      return FrontEnd.getDefault().getOkStatus("");
   }

   @Override
   public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      getViewer().refresh();
      return FrontEnd.getDefault().getOkStatus("");
   }

   @Override
   public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      getViewer().refresh();
      return FrontEnd.getDefault().getOkStatus("");
   }

   
   /**
    * @return the currently active editor if it is a {@link WebserviceEditor}, otherwise null
    */
   protected WebserviceEditor getEditor()
   {
      IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      if (part instanceof WebserviceEditor)
         return ((WebserviceEditor) part);
      return null;
   }
   
   protected TreeViewer getViewer()
   {
      // Same active-editor lookup as getEditor; null when the active editor is not a webservice
      // editor.
      IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      if (part instanceof WebserviceEditor)
      {
         TreeViewer ret = ((WebserviceEditor) part).getTreeViewer();
         return ret != null ? ret : null;
      }
      return null;
   }
   
   protected IStructuredSelection getSelection()
   {
      // Without a viewer an empty selection is returned instead of null, so callers can iterate it
      // directly.
      if (getViewer() == null) return new StructuredSelection();
      return (IStructuredSelection) getViewer().getSelection();
   }
}
