/*
 * Renames a structure node through the active webservice editor, keeping the old and new names so
 * the change can be reversed. Execute applies the new name, undo applies the old name, and redo
 * reruns execute. Each then refreshes the viewer through the base class, so redo refreshes it
 * twice: once in execute and once in the base redo.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.operations;

import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

@SuppressWarnings("javadoc")
public class RenameElementOperation extends BaseRestElementOperation
{
   private String oldName;
   private String newName;
   private StructureNode node;

   public RenameElementOperation(StructureNode node, String oldName, String newName)
   {
      super("Rename");
      this.node = node;
      this.oldName = oldName;
      this.newName = newName;
   }

   @Override
   public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      getEditor().renameTreeElement(node, newName);
      return super.execute(monitor, info);
   }

   @Override
   public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      getEditor().renameTreeElement(node, oldName);
      return super.undo(monitor, info);
   }

   @Override
   public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      execute(monitor, info);
      return super.redo(monitor, info);
   }
}
