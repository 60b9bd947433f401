/*
 * Duplicates the selected nodes directly below themselves as one undoable composite and selects
 * the copies. Nodes are walked last to first, and each copy is inserted AFTER the last node of its
 * contiguous run. For a run A, B: B has an unselected next sibling, so B' goes after B. A's next
 * sibling B is selected, so A' also goes after B. The result is A, B, A', B'.
 */
package de.lanritro.designer.esb.xsl.operations;

import static de.lanritro.designer.esb.xsl.common.Location.AFTER;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

public class MoveNodesBelow extends CompositeOperation {

   /**
    * Only ever used with AFTER here, so it yields indexes from the last down to 0.
    */
   private static class MyIterator implements Iterator<Node> {
      private final Node[] nodes;
      final boolean isDescending;
      private int i;

      public MyIterator(Location location, Node... nodes) {
         isDescending = location.equals(AFTER);
         this.nodes = nodes;
         i = isDescending ? nodes.length : -1;
      }

      public boolean hasNext() {
         return isDescending ? i > 0 : i < nodes.length - 1;
      }

      public Node next() {
         i = isDescending ? i - 1 : i + 1;
         return nodes[i];
      }

      public void remove() {
      }
   }

   public MoveNodesBelow(Node target, final Node[] nodes) {
      this(target, nodes, getNotificationBuffer(target), true, null);
   }

   private MoveNodesBelow(Node target, Node[] copyNodes, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection) {
      super(CommonMessages.MoveNodes_MoveNodes, notification, isTopLevelOperation, newSelection);

      copyNodes = ViewAs.independantBranchRoots(copyNodes).toArray(new Node[0]);
      List<Node> copy = new LinkedList<Node>();
      List<Node> nodesList = Arrays.asList(copyNodes);
      // An empty selection fails here. On the first step the value is overwritten by the last
      // node, whose next sibling is not in the list.
      Node targetForCopy = copyNodes[0];
      Iterator i = new MyIterator(AFTER, copyNodes);
      while (i.hasNext()) {
         Node node = (Node) i.next();
         assert !node.isVirtual();
         assert !(node instanceof Stylesheet);
         Node copyOfNode = node.copy();
         copy.add(copyOfNode);
         // A node followed by an unselected sibling ends a run and becomes the anchor for every
         // copy of that run. Because nodes are walked backwards, each later copy lands directly
         // after the anchor, ahead of the copies placed before it.
         if (!nodesList.contains(node.nextSibling())) {
            targetForCopy = node;
         }
         addOperation(new MoveNode(targetForCopy, copyOfNode, AFTER, notification));
      }
      this.newSelection = new StructuredSelection(copy.toArray(new Node[0]));

   }
}
