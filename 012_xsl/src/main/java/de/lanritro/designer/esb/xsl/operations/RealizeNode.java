/*
 * Turns a virtual node, an Element or Attribute, into a real part of the document. The node's
 * absolute position is recorded below its nearest real Element ancestor. On redo, the node and its
 * virtual ancestors are marked real, and the node replaces whatever node currently sits at that
 * position. Undo marks the same chain virtual again, and both directions fire one
 * structure-changed event on the real ancestor. Only the top-level form also declares, on the root
 * element, namespaces for URIs used along the node's ancestry that are not yet in scope. It runs
 * them as child operations after its own redo step.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Utils;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.event.NotificationSupport;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RealizeNode extends CompositeOperation {

   /**
    * The virtual node being realized.
    */
   private final Node target;
   /**
    * The nearest non-virtual Element above the target; marking stops there, and events are fired
    * on it.
    */
   private final Element realAncestor;
   /**
    * The target's absolute position, taken while building and resolved under realAncestor on redo.
    */
   private String position;

   /**
    * Public form: top-level, using the document's own notification buffer, and selecting the
    * target afterwards.
    */
   public RealizeNode(Node target) {
      this(target, target.getOwnerDocument().notification, true, target);
   }

   /**
    * Nested form used by other composites; it declares no namespaces.
    */
   RealizeNode(Node target, NotificationBuffer notification) {
      this(target, notification, false);
   }

   private RealizeNode(Node target, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection) {
      super(CommonMessages.RealizeNode_RealizeNode, notification, isTopLevelOperation, newSelection);
      this.target = target;
      assert target.isVirtual();
      realAncestor = findRealAncestor(target);
      assert realAncestor != null;

      if (target instanceof Element)
         position = ViewAs.absolutePosition((Element) target);
      else if (target instanceof Attribute)
         position = ViewAs.absolutePosition((Attribute) target);
      else
         assert false;

      if (isTopLevelOperation)
         declareNewNamespaces(target, targetNSContext(target), target.getOwnerDocument().getRootElement(), notification);
   }

   /**
    * Climbs parents until one is not virtual. Every ancestor up to that point must be an Element.
    */
   private Element findRealAncestor(Node node) {
      Element ancestor = (Element) node.getParent();
      while (ancestor.isVirtual())
         ancestor = (Element) ancestor.getParent();
      return ancestor;
   }

   @Override
   public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      assert target.getOwnerDocument() != null;
      setVirtual(target, false);
      setVirtual((Element) target.getParent(), false);

      if (target instanceof Element) {
         // Finds the node now at the recorded position and puts the realized target in its place.
         Element current = (Element) realAncestor.selectSingleNode(position);
         Element parent = (Element) current.getParent();
         parent.replaceChild(current, target);
      } else if (target instanceof Attribute) {
         Attribute current = (Attribute) realAncestor.selectSingleNode(position);
         Element parent = (Element) current.getParent();
         parent.replaceAttribute(current, (Attribute) target);
      }
      fireStructureChanged(realAncestor);
      // Child operations, such as the namespace declarations, run only after the target is in
      // place.
      super.redo(monitor, info);
      return Status.OK_STATUS;
   }

   @Override
   public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      assert target.getOwnerDocument() != null;

      setVirtual(target, true);
      setVirtual((Element) target.getParent(), true);
      fireStructureChanged(realAncestor);
      super.undo(monitor, info);
      return Status.OK_STATUS;
   }

   /**
    * Sets the flag on the realized target itself, casting by the node's kind. Both callers pass
    * the target.
    */
   private void setVirtual(Node node, boolean isVirtual) {
      if (node instanceof Attribute)
         ((Attribute)target).setVirtual(isVirtual);
      else
         ((Element)target).setVirtual(isVirtual);
   }

   /**
    * Marks from the given element upward, excluding realAncestor. The element must be realAncestor
    * or lie below it. If the parent is already realAncestor, nothing changes.
    */
   private void setVirtual(Element node, boolean isVirtual) {
      Element ancestor = node;
      while (ancestor != realAncestor) {
         ancestor.setVirtual(isVirtual);
         ancestor = (Element) ancestor.getParent();
      }
   }

   /**
    * Maps each namespace URI declared on the element, or on an attribute's parent, and on every
    * Element ancestor. The walk goes outward and put overwrites earlier entries, so the outermost
    * declaration of a URI wins.
    */
   private Map<String, Namespace> targetNSContext(final Node source) {
      Map<String, Namespace> nsContext = new HashMap();
      Node e = source instanceof Element ? source : source.getParent();
      do {
         for (Namespace ns : ((Element) e).getNamespaces())
            nsContext.put(ns.getUri(), ns);
      } while ((e = e.getParent()) instanceof Element);
      return nsContext;
   }

   /**
    * Each missing URI gets a fresh prefix derived from the node's own prefix. It is added to the
    * context right away, so later URIs cannot be given the same prefix.
    */
   private void declareNewNamespaces(Node node, Map<String, Namespace> nsContext, Element declareAt, NotificationSupport notificationSupport) {
      for (String nsURI : getUniqueURIs(node)) {
         if (!nsContext.containsKey(nsURI)) {
            Namespace namespace = new Namespace(Utils.getNewPrefix(nsContext, node.getName().getPrefix()), nsURI);
            addOperation(new DeclareNamespace(declareAt, namespace, notificationSupport));
            nsContext.put(nsURI, namespace);
         }
      }
   }

   /**
    * Collects the namespace URIs of the node and of each ancestor below the Document. The empty
    * URI, meaning no namespace, is dropped.
    */
   private HashSet<String> getUniqueURIs(Node n) {
      HashSet<String> uniqueURIs = new HashSet<String>();
      Node copy = n;
      do {
         uniqueURIs.add(copy.getName().getNamespaceURI());
         copy = copy.getParent();
      } while (copy != null && !(copy instanceof Document));
      uniqueURIs.remove("");
      return uniqueURIs;
   }

}
