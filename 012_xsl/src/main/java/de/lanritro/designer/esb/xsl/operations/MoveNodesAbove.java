/*
 * Duplicates the selected nodes directly above themselves as one undoable composite, then selects
 * the copies. Each copy is inserted BEFORE the first node of its contiguous run. For a run A, B,
 * the copy A' goes before A, and B' also goes before A, giving A', B', A, B.
 */
package de.lanritro.designer.esb.xsl.operations;

import static de.lanritro.designer.esb.xsl.common.Location.BEFORE;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

public class MoveNodesAbove extends CompositeOperation {

   public MoveNodesAbove(Node target, final Node[] nodes) {
      this(target, nodes, getNotificationBuffer(target), true, null);
   }

   private MoveNodesAbove(Node target, Node[] copyNodes, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection) {
      super(CommonMessages.MoveNodes_MoveNodes, notification, isTopLevelOperation, newSelection);

      copyNodes = ViewAs.independantBranchRoots(copyNodes).toArray(new Node[0]);
      List<Node> copy = new LinkedList<Node>();
      List<Node> nodesList = Arrays.asList(copyNodes);
      // An empty selection fails here. For the first node the value is replaced anyway, because a
      // node's previous sibling cannot be later in the list.
      Node targetForCopy = copyNodes[0];
      for (Node node : copyNodes) {
         Node copyOfNode = node.copy();
         copy.add(copyOfNode);
         // A node whose previous sibling is unselected starts a new run, and its copies stack
         // before it. Sibling positions are read while the operation is built, not when it
         // executes.
         if (!nodesList.contains(node.previousSibling())) {
            targetForCopy = node;
         }
         addOperation(new MoveNode(targetForCopy, copyOfNode, BEFORE, notification));
      }
      // The copies become the selection after the operation runs.
      this.newSelection = new StructuredSelection(copy.toArray(new Node[0]));
   }

}
