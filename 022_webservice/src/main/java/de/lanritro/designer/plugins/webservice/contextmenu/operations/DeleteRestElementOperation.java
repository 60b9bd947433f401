/*
 * Deletes a tree element through the active webservice editor and restores it on undo. Execute
 * passes the element and the resetSelection flag to the editor and returns OK without calling the
 * base execute, so the base refresh is skipped there. Undo re-adds the same element and redo
 * repeats execute, and both then refresh through the base class.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.operations;

import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;
import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

@SuppressWarnings("javadoc")
public class DeleteRestElementOperation extends BaseRestElementOperation
{
   private final WebserviceNode element;
   private boolean resetSelection;

   public DeleteRestElementOperation(WebserviceNode element, boolean resetSelection)
   {
      super("Delete");
      this.element = element;
      this.resetSelection = resetSelection;
   }

   @Override
   public IStatus execute(IProgressMonitor monitor, IAdaptable info)
   {
      getEditor().deleteTreeElement(element, resetSelection);
      return FrontEnd.getDefault().getOkStatus("");
   }

   @Override
   public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      getEditor().reAddTreeElement(element);
      return super.undo(monitor, info);
   }

   @Override
   public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      execute(monitor, info);
      return super.redo(monitor, info);
   }
}
