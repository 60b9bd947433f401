// Stand-in for Nebula TreeMapper (org.eclipse.nebula.widgets.treemapper), which is not on Maven Central: the members called.
package org.eclipse.nebula.widgets.treemapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Two trees side by side with lines between them, one per mapping of a left item to a right item. Dragging an item of
 * one tree onto an item of the other (a link) makes a mapping; clicking a line selects it and its two items. An item
 * hidden in a collapsed branch has its line drawn to the nearest shown ancestor.
 *
 * @param <M> the mapping objects
 * @param <L> the items of the left tree
 * @param <R> the items of the right tree
 */
public class TreeMapper<M, L, R> {

	private static final int PICK_DISTANCE = 4;

	private final SashForm control;
	private final TreeViewer leftTreeViewer;
	private final Canvas linkCanvas;
	private final TreeViewer rightTreeViewer;
	private final ISemanticTreeMapperSupport<M, L, R> semanticSupport;
	private final TreeMapperUIConfigProvider uiConfig;
	private List<M> mappings = new ArrayList<>();
	private M selectedMapping;
	private TreeViewer dragSource;

	public TreeMapper(Composite parent, ISemanticTreeMapperSupport<M, L, R> semanticSupport, TreeMapperUIConfigProvider uiConfig) {
		this.semanticSupport = semanticSupport;
		this.uiConfig = uiConfig;
		control = new SashForm(parent, SWT.HORIZONTAL);
		leftTreeViewer = new TreeViewer(control, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		linkCanvas = new Canvas(control, SWT.DOUBLE_BUFFERED);
		rightTreeViewer = new TreeViewer(control, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		linkCanvas.addPaintListener(event -> paintMappings(event.gc));
		linkCanvas.addListener(SWT.MouseDown, event -> selectMappingAt(event.x, event.y));
		Transfer[] transfers = { LocalSelectionTransfer.getTransfer() };
		for (TreeViewer viewer : List.of(leftTreeViewer, rightTreeViewer)) {
			// a tree paints when it scrolls, expands, collapses or changes size: the lines follow it
			viewer.getTree().addListener(SWT.Paint, event -> linkCanvas.redraw());
			viewer.addDragSupport(DND.DROP_LINK, transfers, new DragSourceAdapter() {
				@Override
				public void dragStart(DragSourceEvent event) {
					dragSource = viewer;
					LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
				}

				@Override
				public void dragFinished(DragSourceEvent event) {
					dragSource = null;
				}
			});
			viewer.addDropSupport(DND.DROP_LINK, transfers, new MappingDropListener(viewer));
		}
	}

	/**
	 * @return the sash form holding the left tree, the lines and the right tree
	 */
	public SashForm getControl() {
		return control;
	}

	public TreeViewer getLeftTreeViewer() {
		return leftTreeViewer;
	}

	public TreeViewer getRightTreeViewer() {
		return rightTreeViewer;
	}

	public void setContentProviders(ITreeContentProvider leftContentProvider, ITreeContentProvider rightContentProvider) {
		leftTreeViewer.setContentProvider(leftContentProvider);
		rightTreeViewer.setContentProvider(rightContentProvider);
	}

	public void setLabelProviders(IBaseLabelProvider leftLabelProvider, IBaseLabelProvider rightLabelProvider) {
		leftTreeViewer.setLabelProvider(leftLabelProvider);
		rightTreeViewer.setLabelProvider(rightLabelProvider);
	}

	/**
	 * Shows the two inputs and the mappings between their items; mappings made by dragging are added to the list.
	 */
	public void setInput(L leftInput, R rightInput, List<M> mappings) {
		this.mappings = mappings == null ? new ArrayList<>() : mappings;
		selectedMapping = null;
		leftTreeViewer.setInput(leftInput);
		rightTreeViewer.setInput(rightInput);
		linkCanvas.redraw();
	}

	/**
	 * Shows the inputs' and the mappings' changes.
	 */
	public void refresh() {
		leftTreeViewer.refresh();
		rightTreeViewer.refresh();
		linkCanvas.redraw();
	}

	private void paintMappings(GC gc) {
		gc.setAntialias(SWT.ON);
		for (M mapping : mappings) {
			if (mapping != selectedMapping) {
				drawMapping(gc, mapping, false);
			}
		}
		if (selectedMapping != null && mappings.contains(selectedMapping)) {
			drawMapping(gc, selectedMapping, true);
		}
	}

	private void drawMapping(GC gc, M mapping, boolean selected) {
		int[] line = getLine(mapping);
		if (line != null) {
			gc.setForeground(selected ? uiConfig.getSelectedMappingColor() : uiConfig.getDefaultMappingColor());
			gc.setLineWidth(selected ? uiConfig.getSelectedMappingWidth() : uiConfig.getDefaultMappingWidth());
			gc.drawLine(line[0], line[1], line[2], line[3]);
		}
	}

	/**
	 * @return the mapping's line across the canvas (x1, y1, x2, y2), or null when an item isn't in its tree
	 */
	private int[] getLine(M mapping) {
		Integer leftY = getItemY(leftTreeViewer, semanticSupport.resolveLeftItem(mapping));
		Integer rightY = getItemY(rightTreeViewer, semanticSupport.resolveRightItem(mapping));
		return leftY == null || rightY == null ? null : new int[] { 0, leftY, linkCanvas.getClientArea().width, rightY };
	}

	/**
	 * @return the height in the canvas of the element's row, or of its nearest shown ancestor, kept within the canvas
	 */
	private Integer getItemY(TreeViewer viewer, Object element) {
		ITreeContentProvider content = (ITreeContentProvider) viewer.getContentProvider();
		for (Object each = element; each != null; each = content.getParent(each)) {
			Widget widget = viewer.testFindItem(each);
			if (widget instanceof TreeItem && isShown((TreeItem) widget)) {
				Rectangle bounds = ((TreeItem) widget).getBounds();
				Point point = linkCanvas.toControl(viewer.getTree().toDisplay(0, bounds.y + bounds.height / 2));
				return Math.max(0, Math.min(linkCanvas.getClientArea().height, point.y));
			}
		}
		return null;
	}

	private static boolean isShown(TreeItem item) {
		for (TreeItem parent = item.getParentItem(); parent != null; parent = parent.getParentItem()) {
			if (!parent.getExpanded()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Nebula's TreeMapper is an ISelectionProvider and tells its listeners which mapping was
	 * clicked; this stub keeps the choice to itself and only selects the mapping's two items.
	 */
	private void selectMappingAt(int x, int y) {
		selectedMapping = null;
		for (M mapping : mappings) {
			int[] line = getLine(mapping);
			if (line != null && distance(x, y, line) <= PICK_DISTANCE) {
				selectedMapping = mapping;
				leftTreeViewer.setSelection(new StructuredSelection(semanticSupport.resolveLeftItem(mapping)), true);
				rightTreeViewer.setSelection(new StructuredSelection(semanticSupport.resolveRightItem(mapping)), true);
				break;
			}
		}
		linkCanvas.redraw();
	}

	private static double distance(int x, int y, int[] line) {
		double dx = line[2] - line[0];
		double dy = line[3] - line[1];
		double length = dx * dx + dy * dy;
		double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - line[0]) * dx + (y - line[1]) * dy) / length));
		return Math.hypot(x - (line[0] + t * dx), y - (line[1] + t * dy));
	}

	/**
	 * Makes a mapping when an item of the other tree is dropped on an item of this one.
	 */
	private class MappingDropListener extends DropTargetAdapter {

		private final TreeViewer target;

		MappingDropListener(TreeViewer target) {
			this.target = target;
		}

		@Override
		public void dragOver(DropTargetEvent event) {
			event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
			event.detail = event.item != null && getDragged() != null ? DND.DROP_LINK : DND.DROP_NONE;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void drop(DropTargetEvent event) {
			Object dragged = getDragged();
			if (event.item == null || dragged == null) {
				return;
			}
			Object dropped = event.item.getData();
			mappings.add(target == rightTreeViewer ? semanticSupport.createSemanticMappingObject((L) dragged, (R) dropped)
					: semanticSupport.createSemanticMappingObject((L) dropped, (R) dragged));
			linkCanvas.redraw();
		}

		/**
		 * @return the item dragged from the other tree, or null
		 */
		private Object getDragged() {
			if (dragSource == null || dragSource == target || !(LocalSelectionTransfer.getTransfer().getSelection() instanceof IStructuredSelection)) {
				return null;
			}
			return ((IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).getFirstElement();
		}
	}
}
