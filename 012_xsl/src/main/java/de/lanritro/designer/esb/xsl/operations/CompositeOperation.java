package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.x4frontend.FrontEnd;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;

/**
 * provides selection handling<br>
 * if <code>isTopLevelOperation == true</code> the notifications are fired and
 * the selection of the target viewer is restored on undo and redo
 * 
 * 
 */
public abstract class CompositeOperation extends NotifyingOperation {

	/**
	 * Null when no XSLT multi-page editor is active or the lookup throws; selection handling is
	 * then skipped.
	 */
	private TreeViewer targetViewer;

	/** {@link AbstractOperation}s operations stack */
	private final List<NotifyingOperation> ops = new LinkedList<>();

	/**
	 * Captured only for top-level operations.
	 */
	private IStructuredSelection oldSelection;
	protected IStructuredSelection newSelection;
	private final boolean isTopLevelOperation;

	/**
	 * 
	 * @param label
	 *            description
	 * @param notification
	 *            buffer
	 * @param isTopLevelOperation
	 *            true if this operations and operations
	 *            {@link #addOperation(NotifyingOperation)} added as daughter
	 *            operations will be used as top level undoable/redoble
	 *            operation
	 * @param newSelection
	 *            new selection
	 */
	protected CompositeOperation(final String label, final NotificationBuffer notification,
			final boolean isTopLevelOperation, final Node... newSelection) {
		super(label, notification);
		this.isTopLevelOperation = isTopLevelOperation;

		try {
			// Any link in this chain may be missing, and the resulting runtime exception is caught
			// below.
			final IEditorPart activeEditor = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
			if (activeEditor instanceof XSLTEditorMultiPage) {
				final XSLTEditor graphicalXslEditor = (XSLTEditor) ((XSLTEditorMultiPage) activeEditor)
						.getInternalEditor(0);
				// newSelection is null only when null is passed explicitly; passing no nodes gives
				// an empty selection, not the old one.
				targetViewer = graphicalXslEditor.getLineViewer().targetViewer;
				if (isTopLevelOperation)
					oldSelection = (IStructuredSelection) targetViewer.getSelection();

				// use old selection if new selection was not set
				if (newSelection == null)
					this.newSelection = oldSelection;
				else
					this.newSelection = new StructuredSelection(newSelection);
			}
		} catch (final RuntimeException e) {
			// no usable viewer available, selection handling is skipped
			targetViewer = null;
		}

	}

	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {

		// Children are redone in the order they were added.
		for (AbstractOperation op : ops) {
			op.redo(monitor, info);
		}
		// Only the top-level operation fires buffered notifications and restores the selection;
		// nested composites leave that to the outer one.
		if (isTopLevelOperation) {
			fireAll();
			if (targetViewer != null)
				targetViewer.setSelection(newSelection);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		// Children are undone in reverse order, so later steps are reverted before the steps they
		// depend on.
		for (int i = ops.size() - 1; i > -1; i--) {
			ops.get(i).undo(monitor, info);
		}
		if (isTopLevelOperation) {
			fireAll();
			if (targetViewer != null)
				targetViewer.setSelection(oldSelection);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Adding only records the operation; it runs when the composite is executed, redone or undone.
	 */
	protected void addOperation(final NotifyingOperation op) {
		ops.add(op);
	}
	
	/**
	 * Assumes notification is a NotificationBuffer, as every constructor here passes one.
	 */
	private void fireAll() {
		((NotificationBuffer)notification).fireAll();
	}

	/**
	 * All operations on one document share that document's buffer.
	 */
	protected static NotificationBuffer getNotificationBuffer(final Node node) {
		return node.getOwnerDocument().notification;
	}
}
