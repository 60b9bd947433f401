/*
 * Provides a context-menu action that expands or collapses the whole subtree of one fixed Node in
 * a SearchableTreeViewer, chosen by the type label. isEnabled offers EXPAND only while the node is
 * not among the viewer's visible expanded elements, and COLLAPSE only while it is. run turns
 * redraw off, fires the matching SWT tree event for the node's item, changes the subtree and turns
 * redraw back on.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.SelectionProviderAction;

public class ExpandCollapse extends SelectionProviderAction
{
  public static final String EXPAND = CommonMessages.ExpandCollapse_Expand;
  public static final String COLLAPSE = CommonMessages.ExpandCollapse_Collapse;

  private SearchableTreeViewer viewer;
  private String type;
  private Node node;

  public ExpandCollapse(SearchableTreeViewer viewer, String type, Node node)
  {
    super(viewer, type);
    
    this.viewer = viewer;
    this.type = type;
    this.node = node;
  }

  @Override
  public boolean isEnabled()
  {
    // Each visible expanded element is cast to Node, and contains then matches the stored node by
    // Node.equals.
    List<Node> visibleExpanded =
      Arrays.asList(viewer.getVisibleExpandedElements()).stream().map(element -> (Node) element).collect(Collectors.toList());
    
    if((type.equals(COLLAPSE) && visibleExpanded.contains(node)) || (type.equals(EXPAND) && !visibleExpanded.contains(node)))
      return true;
    
    return false;
  }

  @Override
  public void run()
  {
    // Redraw stays off until every level has changed, so the tree repaints once at the end.
    viewer.getTree().setRedraw(false);
    Event e = new Event();
    // The event carries the item from viewer.find(node), so the listeners notified below receive
    // this node's item.
    e.item = viewer.find(node);
    if(type.equals(EXPAND))
    {
      viewer.getTree().notifyListeners(SWT.Expand, e);
      // -1 = expand whole subtree
      viewer.expandToLevel(node, -1);
    }
    if(type.equals(COLLAPSE))
    {
      viewer.getTree().notifyListeners(SWT.Collapse, e);
      // -1 = collapse whole subtree
      viewer.collapseToLevel(node, -1);
    }
    
    viewer.getTree().setRedraw(true);
  }
}
