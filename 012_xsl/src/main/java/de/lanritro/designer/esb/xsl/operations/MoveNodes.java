/*
 * Moves a set of nodes BEFORE, AFTER or ON a target as one undoable composite of MoveNode steps. A
 * virtual node that would receive the nodes is realized first: the target's parent for BEFORE or
 * AFTER, otherwise the target itself. AFTER walks the nodes backwards so that repeatedly inserting
 * after the same target keeps their original order. Attributes and namespaces dropped beside a
 * node of another kind go onto that node's parent instead.
 */
package de.lanritro.designer.esb.xsl.operations;

import static de.lanritro.designer.esb.xsl.common.Location.AFTER;
import static de.lanritro.designer.esb.xsl.common.Location.BEFORE;
import static de.lanritro.designer.esb.xsl.common.Location.ON;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;

import java.util.Iterator;

public class MoveNodes extends CompositeOperation {

   /**
    * For AFTER it yields the nodes last to first, and for other locations first to last. Inserting
    * [X, Y] after T backwards gives T,Y and then T,X,Y, which keeps the original order.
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

   public MoveNodes(Node target, Node[] nodes, Location location) {
      this(target, nodes, location, getNotificationBuffer(target), true, null);
   }

   public MoveNodes(Node target, Node[] nodes, Location location, Node... newSelection) {
      this(target, nodes, location, getNotificationBuffer(target), true, newSelection);
   }

   /**
    * Package-level form that builds a nested, non-top-level operation sharing the caller's
    * notification buffer.
    */
   MoveNodes(Node target, Node[] copyNodes, Location location, NotificationBuffer notification) {
      this(target, copyNodes, location, notification, false);
   }

   private MoveNodes(Node target, Node[] copyNodes, Location location, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection) {
      super(CommonMessages.MoveNodes_MoveNodes, notification, isTopLevelOperation, newSelection);
      // Keeps only the roots of independent branches, so nodes already inside a selected ancestor
      // are not moved twice.
      copyNodes = ViewAs.independantBranchRoots(copyNodes).toArray(new Node[0]);
      validateAssertions(target, location, copyNodes);
      // BEFORE and AFTER insert into the target's parent, so that parent is what must be real. ON
      // inserts into the target itself.
      if (isBeforeOrAfter(location)) {
         if (target.getParent().isVirtual())
            addOperation(new RealizeNode(target.getParent(), notification));
      } else {
         if (target.isVirtual()) {
            addOperation(new RealizeNode(target, notification));
         }
      }

      final Iterator<Node> i = new MyIterator(location, copyNodes);
      while (i.hasNext()) {
         Node node = i.next();
         assert !node.isVirtual();
         assert !(node instanceof Stylesheet);
         // An attribute or namespace cannot sit as a sibling of an ordinary node, so it is
         // attached ON the target's parent instead.
         if (isBeforeOrAfter(location) && !isAttrOrNs(target) && isAttrOrNs(node))
            addOperation(new MoveNode(target.getParent(), node, ON, notification));
         else
            addOperation(new MoveNode(target, node, location, notification));
      }
   }

   private boolean isAttrOrNs(final Node target) {
      if (target instanceof Attribute || target instanceof Namespace)
         return true;
      return false;
   }

   private boolean isBeforeOrAfter(Location location) {
      if (location.equals(BEFORE) || location.equals(AFTER))
         return true;
      return false;
   }

   /**
    * Only for BEFORE and AFTER: siblings of a Namespace must be Namespaces, and siblings of an
    * Attribute must be Attributes.
    */
   private void validateAssertions(Node target, Location location, Node... copyNodes) {
      assert copyNodes != null;
      assert target != null;
      assert location != null;
      if (isBeforeOrAfter(location)) {
         for (Node node : copyNodes)
            if (target instanceof Namespace)
               assert node instanceof Namespace;
            else if (target instanceof Attribute)
               assert node instanceof Attribute;
      }
   }
}
