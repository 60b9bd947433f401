/*
 * Widens the target tree viewer's selection to cover everything under the parent of the first
 * selected item, as an undoable operation. The viewer is fetched from the active editor when the
 * operation is created. Redo saves the current selection as model nodes for undo. It then gathers
 * the parent's children depth-first, descending only into expanded items, and adds the parent
 * itself when all of its direct children were already selected. When the first selected item is
 * top-level, redo returns CANCEL_STATUS and leaves the selection as it was.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.designer.esb.xsl.common.Utils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

public class ExpandSelection extends AbstractOperation {
	private final TreeViewer targetViewer = Executor.getActiveEditor().getLineViewer().targetViewer;
	private ISelection oldSelection;

	public ExpandSelection(String label) {
		super(label);
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable uiInfo)
			throws ExecutionException {
		// Execute and redo share one path, so every run re-captures the selection to restore.
		return redo(monitor, uiInfo);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable uiInfo)
			throws ExecutionException {
		final TreeItem oldItems[] = targetViewer.getTree().getSelection();
		oldSelection = new StructuredSelection(Utils.getNodes(Arrays.asList(oldItems)));

		// Requires at least one selected item; only the first item's parent decides the scope.
		final TreeItem parent = oldItems[0].getParentItem();
		if (parent != null) {
			List<TreeItem> items = new LinkedList<TreeItem>();
			items = getSelection(parent, items);
			if (isAllChildrenSelected(parent, oldItems)) {
				// Example: parent P with children A and B, with A and B both selected. The new
				// selection is A, B and any expanded descendants, plus P, which lets a repeated
				// expand climb one more level.
				items.add(parent);
			}
			targetViewer.setSelection(new StructuredSelection(Utils.getNodes(items)));
		} else {
			return Status.CANCEL_STATUS;
		}

		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable uiInfo)
			throws ExecutionException {
		targetViewer.setSelection(oldSelection);
		return Status.OK_STATUS;
	}

	private boolean isAllChildrenSelected(TreeItem parent,
			TreeItem[] selectedItems) {
		int selectedCount = 0;

		for (final TreeItem item : parent.getItems()) {
			for (final TreeItem selectedItem : selectedItems) {
				if (item.equals(selectedItem)) {
					selectedCount++;
				}
			}
		}

		// Counts matches of direct children only; selected grandchildren never add to the count.
		if (selectedCount == parent.getItems().length) {
			return true;
		}

		return false;
	}

	private List<TreeItem> getSelection(TreeItem parent,
			List<TreeItem> selection) {
		// Pre-order walk that adds each child. Collapsed items are added without descending, so
		// hidden descendants stay unselected.
		for (final TreeItem item : parent.getItems()) {
			if (item.getExpanded()) {
				selection.add(item);
				getSelection(item, selection);
			} else {
				selection.add(item);
			}
		}
		return selection;
	}
}
