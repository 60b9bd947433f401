/*
 * Paints the target side of the line viewer: on each PaintItem event it draws a horizontal line
 * from an item's left edge to x 0 when the item is a key in the viewer's target map, and draws
 * XPath status icons for XslElement nodes. Line style comes from the Line objects stored for the
 * item, and the selected connection decides whether width-3 lines are drawn bold.
 */
package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.ui.Colors;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Paints target lines and XPath icons.
 *
 */

public class TargetPaintListener implements Listener {
  private static final Image XPATH_ICON = Icons.XPATH.getImage();
  private static final Image ERROR_ICON = Icons.ERROR.getImage();
  private static final Image WARNING_ICON = Icons.XSL_WARNING_SMALL.getImage();
  private static final Image ABSOLUTE_PATH_ICON = Icons.ABSOLUTE_LOCATION_PATH.getImage();
  private static final Image FUCTION_ICON = Icons.FUNCTION.getImage();
  private final LineViewer lineViewer;

  public TargetPaintListener(LineViewer lineViewer) {
    this.lineViewer = lineViewer;
  }

  public void handleEvent(Event event) {
    if (event.type != SWT.PaintItem) return;

    final TreeItem item = (TreeItem) event.item;

    final Node node = (Node) item.getData();
    if(node==null)
      return;
    if (hasLines(event.item)) { // only paint if there are lines for this item
      paintLine(event, node);
    }

    if (node instanceof XslElement) {
      XslElement e = (XslElement) node;
      paintXPathDialogImage(event, e);
    }
  }

  private void paintXPathDialogImage(Event event, XslElement e) {
    // Every icon is placed relative to the first tree item's text x minus 44, so all rows share
    // one icon column. Several XPaths redraw the same spots, and the warning icon is drawn over
    // the error icon when both messages are set.
    for(XEXPath xpath: e.getXPaths()) {
    	Tree tree = (Tree) event.widget;
      event.gc.drawImage(XPATH_ICON, tree.getItem(0).getTextBounds(0).x - 44, event.y + 1);
      if((xpath!=null) && xpath.containsFunction)
        event.gc.drawImage(FUCTION_ICON, tree.getItem(0).getTextBounds(0).x + 10 - 44, event.y + 1);
      if((xpath!=null) && xpath.containsAbsoluteLocationPath)
        event.gc.drawImage(ABSOLUTE_PATH_ICON, tree.getItem(0).getTextBounds(0).x + 10 - 44, event.y + 9);
      if(e.getErrorMessage()!=null)
        event.gc.drawImage(ERROR_ICON, tree.getItem(0).getTextBounds(0).x + 2 - 44, event.y + 9);
      if(e.getWarningMessage()!=null)
        event.gc.drawImage(WARNING_ICON, tree.getItem(0).getTextBounds(0).x + 2 - 44, event.y + 9);
    }
  }

  private boolean hasLines(Widget item) {
    return lineViewer.targetMap.containsKey(item);
  }

  private void paintLine(Event event, Node node) {
    boolean hasChildren = XSLTContentProvider.hasChildren(node);
    // A node with children leaves 15 pixels before its text, e.g. event.x 120 draws from 105 to 0;
    // if that start is not positive, nothing is drawn.
    final int left = hasChildren ? (event.x - 15) : event.x;
    if (left > 0) {
      final int right = event.x - (hasChildren ? 15 : 0);
      final int lineValue = event.y + (event.height / 2);
      setLineStyle(event, node);
      event.gc.drawLine(right, lineValue, 0, lineValue);
    }
  }

  private void setLineStyle(Event event, Node node) {
    if (node == null)
      return;
    // The item is looked up again through the target viewer by node rather than taken from the
    // event.
    TreeItem ti = lineViewer.targetViewer.find(node);
    if (lineViewer.selectedCon == null) {
      setLineStyle(ti, event, false);
      return;
    }
    setLineStyle(ti, event, true);
  }

  private void setLineStyle(TreeItem ti, Event event, boolean checkOnBold) {
    // The line stays dashed only if every stored line has a predicate; one line without a
    // predicate makes it solid.
    boolean dashLine = true;
    if (ti != null && lineViewer.targetMap.containsKey(ti)) {
      List<LineViewer.Line> l = lineViewer.targetMap.get(ti);
      for(LineViewer.Line line: l) {
        if (checkOnBold && line.getLineWidth() == 3) {
          event.gc.setLineWidth(3);
          }
        if (!line.hasPredicate)
          dashLine = false;
        }
      // Several lines meeting at one item are shown in the alias color instead of any single
      // line's color.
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
