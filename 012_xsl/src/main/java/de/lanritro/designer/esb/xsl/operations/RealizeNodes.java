/*
 * Realizes several virtual nodes as one undoable composite of nested RealizeNode steps and selects
 * them afterwards. The nested steps declare no namespaces.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.List;

public class RealizeNodes extends CompositeOperation {

   public RealizeNodes(List<Node> nodes) {
      // The notification buffer is taken from the first node, so an empty list fails here.
      this(nodes, getNotificationBuffer(nodes.get(0)), true);
   }

   private RealizeNodes(List<Node> nodes, NotificationBuffer notification, boolean isTopLevelOperation) {
      super(CommonMessages.RealizeNodes, notification, isTopLevelOperation, nodes.toArray(new Node[0]));
      for (Node node : nodes)
         addOperation(new RealizeNode(node, notification));
   }
}
