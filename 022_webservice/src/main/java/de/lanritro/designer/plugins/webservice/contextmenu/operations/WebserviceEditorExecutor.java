package de.lanritro.designer.plugins.webservice.contextmenu.operations;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.ui.PlatformUI;

/**
 * Wraps the workbench-wide operation history with one private undo context per instance. Each
 * editor's undo stack stays separate even though the history is shared.
 */
@SuppressWarnings("javadoc")
public class WebserviceEditorExecutor
{
   private final IUndoContext         undoContext = new UndoContext();
   private final IOperationHistory operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();

   private WebserviceEditorExecutor()
   {
   }
   
   /**
    * @return a new {@link WebserviceEditorExecutor}
    */
   public static WebserviceEditorExecutor newInstance()
   {
      return new WebserviceEditorExecutor();
   }
   
   /**
    * Adds an {@link IOperationHistoryListener} to the operation history
    * @param listener
    */
   public void addOperationHistoryListener(IOperationHistoryListener listener)
   {
      operationHistory.addOperationHistoryListener(listener);
   }

   /**
    * Executes a undoable operation
    * @param operation
    */
   public void execute(IUndoableOperation operation)
   {
      // Without this context the operation would not appear in this executor's undo or redo lists.
      operation.addContext(undoContext);
      try
      {
         operationHistory.execute(operation, null, null);
      } catch (ExecutionException e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * @return the {@link IUndoContext} used for this manager
    */
   public IUndoContext getUndoContext()
   {
      return undoContext;
   }
   
   /**
    * Disposes the operation context with all this manager's operations
    */
   public void disposeContext()
   {
      // Flushes undo and redo entries for this context only. Operations of other contexts in the
      // shared history remain.
      operationHistory.dispose(undoContext, true, true, false);   
   }

   /**
    * Sets the limit of operations in the history
    * @param limit
    */
   public void setLimit(int limit)
   {
      // The limit applies to this context alone, not to the whole shared history.
      operationHistory.setLimit(undoContext, limit);      
   }
}
