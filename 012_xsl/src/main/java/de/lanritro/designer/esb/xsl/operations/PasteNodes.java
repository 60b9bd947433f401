/*
 * Pastes nodes into a target element as one undoable composite, selecting the pasted nodes
 * afterwards. If every node is exactly of class Namespace, each is inserted on the target as a
 * node. In a mixed paste, namespaces are not inserted: any namespace whose URI the target does not
 * resolve is declared on the document's root element, and all other nodes are inserted on the
 * target.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PasteNodes extends CompositeOperation {

   public PasteNodes(Element target, List<Node> nodes) {
      this(target, nodes.toArray(new Node[0]), getNotificationBuffer(target), true);
   }

   private PasteNodes(Element target, Node[] nodes, NotificationBuffer notification, boolean isTopLevelOperation) {
      super("Paste Nodes", notification, isTopLevelOperation, nodes);
      // An empty list also passes this check and produces no operations.
      if (selectionContainsOnly(Arrays.asList(nodes), Namespace.class)) {
         for (Node node : nodes) {
            addOperation(new InsertNode(target, node, Location.ON, notification));
         }
         return;
      }
      for (Node node : nodes) {
         if (node instanceof Namespace) {
            Namespace namespace = (Namespace) node;
            Element root = target.getOwnerDocument().getRootElement();
            // A namespace whose URI the target already resolves adds nothing. Otherwise the
            // declaration goes to the root element, not to the target.
            if (!isNamespaceDeclaredOnElement(target, namespace)) {
               addOperation(new DeclareNamespace(root, namespace, notification));

            }
         } else {
            assert !(node instanceof Namespace);
            addOperation(new InsertNode(target, node, Location.ON, notification));
         }
      }

   }

   private boolean isNamespaceDeclaredOnElement(final Element element, final Namespace namespace) {
      if (element.getNamespace(namespace.getUri()) != null)
         return true;
      return false;
   }

   /**
    * Removes every node whose class exactly equals one of the given classes and reports whether
    * nothing is left. Subclasses do not match, because getClass().equals is used rather than
    * instanceof.
    */
   private boolean selectionContainsOnly(final List<Node> nodes, final Class... classes) {
      List<Node> list = new ArrayList(nodes);
      for (Node n : nodes)
         for (Class c : classes)
            if (n.getClass().equals(c)) {
               list.remove(n);
            }
      return list.isEmpty();
   }

}
