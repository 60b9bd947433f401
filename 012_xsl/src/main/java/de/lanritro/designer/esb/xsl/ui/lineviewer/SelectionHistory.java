package de.lanritro.designer.esb.xsl.ui.lineviewer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * SelectionHistory ist ein simple undo/redo mechanismus für Selektionen, eingehängt in die command framework.
 *
 */
public class SelectionHistory implements ISelectionChangedListener{

  private final DefaultOperationHistory history = new DefaultOperationHistory();
  /**
   * Operations run through execute carry this context, so undo and dispose affect only them.
   */
  private final IUndoContext context = new ObjectUndoContext(this);
  private boolean mySelection=false;

  public SelectionHistory(ISelectionProvider selectionProvider){
    selectionProvider.addSelectionChangedListener(this);
  }

  public IStatus execute(IUndoableOperation iUndoableOperation) throws ExecutionException {
    iUndoableOperation.addContext(context);
    return history.execute(iUndoableOperation,null,null);
  }

  /**
   * setzt die mySelection Variable auf true
   * und führt undo() auf der history der Operationen aus.
   *
   * mySelection ist notwendig damit bei selectionChanged() Event
   * diese Operation nicht mit in die Historie aufgenommen wird.
   */
  public IStatus undo() throws ExecutionException {
    // The flag is set before undo, so the selection change caused by undoing does not wipe the
    // history.
    setMySelection();
    return history.undo(context, null, null);
  }

  public void setMySelection(){
    mySelection=true;
  }

  public void selectionChanged(SelectionChangedEvent selectionChangedEvent) {
    // Any selection change not flagged by setMySelection discards all undo and redo entries for
    // this context. The flag resets after every event, so it covers exactly one change.
    if(!mySelection)
      history.dispose(context,true,true,false);
    mySelection=false;
  }

}
