package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.Colors;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Paints source lines.
 *
 */

public class SourcePaintListener implements Listener {
  private final LineViewer lineViewer;
  private final Tree tree;

  public SourcePaintListener(LineViewer lineViewer, Tree tree) {
    this.lineViewer = lineViewer;
    this.tree = tree;
  }

  public void handleEvent(Event event) {
    if (event.type != SWT.PaintItem) return;

    final TreeItem item = (TreeItem) event.item;

    final Node node = (Node) item.getData();

    if (hasLines(event.item)) { // only paint if there are lines for this item
      paintLine(event, node);
    }
  }

  private boolean hasLines(Widget item) {
    return lineViewer.sourceMap.containsKey(item);
  }

  private void paintLine(Event event, Node node) {
    final Rectangle clip = event.gc.getClipping();

    // set left endpoint to the end of the treeitem
    final int left = event.x + event.width;

    // set linevalue to have a line in the middle of the treeitem
    final int lineValue = event.y + (event.height / 2);

    // set right endpoint to the end of the clipping area
    final int right = clip.x + clip.width;

    // set right endpoint to the length of the tree if shorter than clipping area
    final int treeW = tree.getBounds().width;

    // Clipping is cleared so the line can run past the item's cell across the tree.
    event.gc.setClipping((Rectangle) null);

    setLineStyle(event, node);

    // Draws to the wider of the tree width and the old clip's right edge. For example, a tree 300
    // wide and a clip ending at 250 give 300.
    event.gc.drawLine(left, lineValue, Math.max(treeW, right), lineValue);
  }

  private void setLineStyle(Event event, Node node) {
    if (node == null)
      return;
    TreeItem ti = lineViewer.sourceViewer.find(node);
      // Without a selected connection, no line is drawn bold.
      if (lineViewer.selectedCon == null) {
        setLineStyle(ti, event, false);
        return;
      }
      setLineStyle(ti, event, true);
  }

  /**
   * A line of width 3 makes the stroke bold only when checkOnBold is set. The stroke stays dashed
   * unless some line has no predicate, and it is also dashed when the item has no lines. Several
   * lines use the alias colour, one line uses its own colour.
   */
  private void setLineStyle(TreeItem ti, Event event, boolean checkOnBold) {
    boolean dashLine = true;
    if (ti != null && lineViewer.sourceMap.containsKey(ti)) {
      List<LineViewer.Line> l = lineViewer.sourceMap.get(ti);
    for(LineViewer.Line line: l) {
      if (checkOnBold && line.getLineWidth() == 3) {
        event.gc.setLineWidth(3);
        }
      if (!line.hasPredicate)
        dashLine = false;
      }
      if(l.size() > 1)
        event.gc.setForeground(Colors.ALIAS_COLOR);
      else{
        event.gc.setForeground(l.get(0).lineColor);
      }
    }

    if (dashLine) {
      event.gc.setLineDash(new int[] { 6, 2 });
    }
  }
}
