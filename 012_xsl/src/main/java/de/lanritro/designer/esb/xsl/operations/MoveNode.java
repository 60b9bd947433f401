/*
 * Moves a single node as a non-top-level composite: it first detaches the node from its current
 * parent, if it has one, and then inserts it at the given location relative to the target.
 * Removing the node before inserting it keeps it from sitting under two parents.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Node;

public class MoveNode extends CompositeOperation {

   public MoveNode(Node target, Node node, Location location, NotificationBuffer notification) {
      this(target, node, location, notification, false);
   }

   private MoveNode(Node target, Node node, Location location, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection) {
      super(CommonMessages.MoveNode_MoveNode, notification, isTopLevelOperation, newSelection);
      // A node cannot be moved into its own subtree.
      assert !node.isAncestorOf(target);
      if (node.getParent() != null)
         addOperation(new DeleteNode(node, notification));
      addOperation(new InsertNode(target, node, location, notification));
   }
}
