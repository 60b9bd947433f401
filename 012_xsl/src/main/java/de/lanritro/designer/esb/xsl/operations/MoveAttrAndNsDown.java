/*
 * Builds one undoable composite that moves the given nodes onto a target element. Moved attributes
 * land ahead of the target's existing attributes, and moved namespaces ahead of its existing
 * namespaces, each in their original order. Any other node is placed on the target. A virtual
 * target is realized first, so its realization runs before any of the moves.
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
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;

import java.util.Iterator;
import java.util.List;

public class MoveAttrAndNsDown extends CompositeOperation {

   /**
    * Walks the array from the end when the location is AFTER, and from the start otherwise. With
    * three nodes, AFTER starts i at 3 and yields indexes 2, 1, 0, while other locations start i at
    * -1 and yield 0, 1, 2. An empty array yields nothing either way, and remove has no effect.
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

   public MoveAttrAndNsDown(Node target, Node[] nodes) {
      this(target, nodes, getNotificationBuffer(target), true, null);
   }

   private MoveAttrAndNsDown(Node target, Node[] copyNodes, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection) {
      super(CommonMessages.MoveNodes_MoveNodes, notification, isTopLevelOperation, newSelection);
      // Reduces the selection to the roots of independent branches, so a node is not also moved as
      // part of a selected ancestor.
      copyNodes = ViewAs.independantBranchRoots(copyNodes).toArray(new Node[0]);
      validateAssertions(target, copyNodes);

      // Because the location is ON, the iterator walks forward through the nodes.
      Location location = ON;
      if (target.isVirtual())
         addOperation(new RealizeNode(target, notification));

      final Iterator<Node> i = new MyIterator(location, copyNodes);
      while (i.hasNext()) {
         Node node = i.next();
         assert !node.isVirtual();
         assert !(node instanceof Stylesheet);
         // A target that is not an Element gets no move operations at all. The lists are read when
         // the operation is built, so every attribute is placed before the same first attribute:
         // moving [a1, a2] onto an element holding x gives a1, a2, x.
         if (target instanceof Element) {
            List<Attribute> attributes = ((Element) target).getAttributes();
            List<Namespace> namespaces = ((Element) target).getNamespaces();
            if ((node instanceof Attribute) && !attributes.isEmpty())
               addOperation(new MoveNode(attributes.get(0), node, BEFORE, notification));
            else if ((node instanceof Namespace) && !namespaces.isEmpty())
               addOperation(new MoveNode(namespaces.get(0), node, BEFORE, notification));
            else
               addOperation(new MoveNode(target, node, ON, notification));
         }

      }
   }

   /**
    * Checked only when assertions are enabled: onto a Namespace target every node must be a
    * Namespace, and onto an Attribute target every node must be an Attribute.
    */
   private void validateAssertions(Node target, Node... copyNodes) {
      assert copyNodes != null;
      assert target != null;
      for (Node node : copyNodes)
         if (target instanceof Namespace)
            assert node instanceof Namespace;
         else if (target instanceof Attribute)
            assert node instanceof Attribute;
   }
}
