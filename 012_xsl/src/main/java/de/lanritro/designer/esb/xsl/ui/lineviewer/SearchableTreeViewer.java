package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 *
 * extends TreeViewer Klasse um verschieden Suchmethoden auszuführen
 *
 */
public class SearchableTreeViewer extends TreeViewer {


  private boolean isDragging = false;

  private boolean isEditable = true;

  /**
   * erzeugt ein SearchableTreeViewer
   *
   * @param tree
   */
  public SearchableTreeViewer(Tree tree) {
    super(tree);
    // Hash lookup lets findItem locate an item by its element without walking the tree, so
    // elements need consistent equals and hashCode.
    this.setUseHashlookup(true);
  }

  /**
   *
   * Sucht in dem Tree nach dem übergebenen Objekt
   *
   * @param obj
   * @return das TreeItem falls gefunden, sonst null
   */
  public TreeItem find(Object obj){
    // Returns null when no item shows obj.
    return (TreeItem) findItem(obj);
  }

  public boolean isDragging() {
    return isDragging;
  }

  public void setDragging(boolean isDragging) {
    this.isDragging = isDragging;
  }

  /**
   *
   * Sucht das nächste sichtbare Item in TreeViewer. Das Item wird im Baum über getItem gesucht. Stylesheet oder
   * Kommentare werden gefiltert.
   *
   * @param n - Item mit der Node oder null wenn nicht gefunden
   */
  public Node getNextVisible(Node n){
    if(n==null) return null;
    TreeItem ti = find(n);
    // Nested items and the stylesheet follow full tree order through getNextItem. Other top-level
    // items just step to their next sibling.
    if (ti.getParentItem()!=null || (n instanceof Stylesheet)) {
      TreeItem next = (TreeItem) super.getNextItem(find(n), true);
      // A comment or processing instruction at the end of a subtree continues at the top-level
      // item after the stylesheet, if there is one.
      if((n instanceof ProcessingInstruction ||n instanceof Comment) &&
          next== null && getTree().getItemCount()>getIndexOfStylesheet()+1){
        return (Node)getTree().getItem(getIndexOfStylesheet()+1).getData();
      }
      next = (TreeItem) super.getNextItem(find(n), true);
      return next!=null? (Node)next.getData() : null;
    }
    // For a top-level item other than the stylesheet, the result is the next sibling, or null at
    // the last one.
    int indexOf = getTree().indexOf(ti);
    if(getTree().getItemCount()==indexOf+1)return null;
    return (Node) getTree().getItem(indexOf+1).getData();

  }

  public int getIndexOfStylesheet(){
    // Gives -1 when no top-level item holds a Stylesheet. If several do, the last one wins.
    int i=-1;
    for(TreeItem ti:getTree().getItems())
      if(ti.getData() instanceof Stylesheet)
        i=getTree().indexOf(ti);
    return i;
  }

  public Node getStylesheet(){
    // Requires a top-level stylesheet item, because getItem throws for index -1.
    return (Node)getTree().getItem(getIndexOfStylesheet()).getData();
  }

  /**
   *
   * Sucht das vorherige sichtbare Item in TreeViewer. Das Item wird im Baum über getItem gesucht. Stylesheet oder
   * Kommentare werden gefiltert.
   *
   * @param n - Item mit der Node oder null wenn nicht gefunden
   */
  public Node getPreviousVisible(Node n) {
    TreeItem ti = find(n);
    // If the item before a top-level item is the stylesheet, the result is the stylesheet's last
    // visible descendant, not the stylesheet itself.
    if(ti.getParentItem() == null){
      int indexOf = getTree().indexOf(ti);
      if(indexOf==0)return null;
      if(getTree().getItem(indexOf-1).getData() instanceof Stylesheet)
        return getLastItemFromStyleskeet();
      return (Node) getTree().getItem(indexOf-1).getData();
    }
    TreeItem previous = (TreeItem) getPreviousItem(find(n));
    return previous!=null? (Node)previous.getData(): null;
  }

  /**
   * Walks forward from the stylesheet until the next visible node would leave its subtree, and
   * returns the last node inside it, or the stylesheet itself when none is visible.
   */
  private Node getLastItemFromStyleskeet() {
    Node next = getStylesheet();
    while(getStylesheet().isAncestorOf(getNextVisible(next)))
      next = getNextVisible(next);
    return next;
  }

  /**
   * Überprüft ob nur Items ausgewählt sind die keine Parents sind (außer Stylesheet)
   */
  public boolean isSelectionExceptStylesheet() {
    // An empty selection counts as false.
    if(getSelection().isEmpty())return false;
    boolean except = true;
    Tree tree = getTree();
    for(TreeItem ti: tree.getSelection()){
      // The result is true only when every selected item is top-level.
      if(ti.getParentItem() != null)except=false;
    }
    return except;
  }

  /**
   * Überprüft ob alle ausgewählten Elemente Geschwister-Items sind bzw. ob das Item kein parent ist aber andere auch
   */
  public boolean isOnlySiblingsInSelection(){
    TreeItem[] selectedItems = getTree().getSelection();
    // Expects a non-empty selection. The first selected item decides which level is tested.
    TreeItem parent = selectedItems[0].getParentItem();
    if(parent==null) { //Items on the top level
      boolean parentExist = true;
      for(TreeItem ti: selectedItems){
        if(ti.getParentItem() != null)parentExist=false;
      }
      return parentExist;
    }
    List<TreeItem> children = new ArrayList<TreeItem>(Arrays.asList(parent.getItems()));
    for(TreeItem selsectedItem: selectedItems){
      if(! children.contains(selsectedItem))
        return false;
    }
    return true;
  }

  /**
   * Überprüft ob die Items in selection lückenlos sind - also nicht nur Geschwister selektiert sind
   * sondern alle dazwischen auch
   */
  public boolean isContinualSelection() {
    if(this.getSelection().isEmpty())return false;
    TreeItem[] selectedItems = getTree().getSelection();
    TreeItem parent = selectedItems[0].getParentItem();
    LinkedList<TreeItem> selection = new LinkedList<TreeItem>(Arrays.asList(selectedItems));
    // For top-level selections, each selected item must be the visible predecessor of the next, in
    // selection order. A single item skips the loop and gives true.
    if(isSelectionExceptStylesheet()){
      boolean isSorted = true;
      for (int i = 1; i < selectedItems.length; i++) {
        if(!selectedItems[i-1].getData().equals(getPreviousVisible((Node) selectedItems[i].getData()))){
          isSorted = false;
        }
      }
      return isSorted;
    }

    // A selection that starts at top level and also holds nested items is never continuous.
    if(parent==null) return false;
    // Only the siblings from the first selected item to the end are candidates. Together with
    // their expanded descendants, they must consume the whole selection in order.
    TreeItem[] children = Arrays.copyOfRange(parent.getItems(), Arrays
        .asList(parent.getItems()).indexOf(selectedItems[0]), parent.getItems().length);
    boolean allChildrenSelected = removeMatches(selection, children);
    return allChildrenSelected && selection.isEmpty();
  }

  /**
   * Alle Items in selection müssen im Array children vorkommen. selection muss leer sein um true zurückzugeben
   **/
  private boolean removeMatches(LinkedList<TreeItem> selection, TreeItem[] children) {
    for(TreeItem element: children) {
      if(selection.peek().equals(element)) {
        selection.pop();
        if(selection.isEmpty()) return true;
        if(element.getExpanded()) {
          for(TreeItem ti: element.getItems())
            if(!selection.contains(ti))
              return false;
          if(!removeMatches(selection, element.getItems()))
            return false;
        }
        if(selection.isEmpty()) return true;
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * if false the tree can not be edited.
   */
  public void setEditable(boolean isEditable) {
    this.isEditable = isEditable;

  }

  public boolean isEditable() {
    return isEditable;
  }
}
