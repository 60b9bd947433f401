/*
 * Inserts a node on, before or after a target as an undoable composite. The constructor first
 * queues a RealizeNode for any virtual element the insert needs. It then queues InsertNode2, which
 * does the actual insert. Location ON requires an element target and appends the node to that
 * element. BEFORE and AFTER place the node among the target's siblings. Namespaces and attributes
 * go into their own lists on the element, and a Doc parent handles its own insertion. Undo removes
 * the node from whichever parent holds it at that time.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.event.NotificationSupport;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class InsertNode extends CompositeOperation {
    public InsertNode(Node target, Node node, Location location) {
        // Top-level form: the inserted node becomes the new selection.
        this(target, node, location, getNotificationBuffer(target), true, node);
    }

    InsertNode(Node target, Node node, Location location, NotificationBuffer notification) {
        this(target, node, location, notification, false);
    }

    private InsertNode(Node target, Node node, Location location, NotificationBuffer notification, boolean isTopLevelOperation, Node... newSelection) {
        super(CommonMessages.InsertNode_InsertNode, notification, isTopLevelOperation, newSelection);
        assert node!=null;
        assert target!=null;
        assert location!=null;
        switch (location) {
            case ON:
                assert target instanceof Element;
                // The realize step is added ahead of the insert step, which later casts the target
                // to Element and appends to it.
                if (target.isVirtual()) { addOperation(new RealizeNode(target, notification)); }
                break;
            case AFTER:
            case BEFORE:
                // These type pairings are checked only when assertions are enabled; mixed kinds
                // otherwise fall through to the generic insert in insertBeforeSibling.
                if (node instanceof Namespace) assert target instanceof Namespace;
                if (node instanceof Attribute) assert target instanceof Attribute;
                // For sibling placement it is the parent that receives the node, so the parent is
                // the one that must be real.
                if (target.getParent().isVirtual()) { addOperation(new RealizeNode(target.getParent(), notification)); }
                break;
            default:
                assert false;
        }
        addOperation(new InsertNode2(target, node, location, notification));
    }

    private static class InsertNode2 extends NotifyingOperation {
        private final Node node;
        private final Node target;
        private final Location location;

        InsertNode2(Node target, Node node, Location location, NotificationSupport notification) {
            super(CommonMessages.InsertNode_InsertNode, notification);
            this.node = node;
            this.target = target;
            this.location = location;
        }

        @Override
        public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
            switch (location) {
                case ON:
                    insertChild((Element) target, node);
                    break;
                case AFTER:
                    // A Doc parent inserts the node itself. Any other parent is reached through
                    // insertAfterSibling, which casts it to Element.
                    if (target.getParent() instanceof Doc) {
                        ((Doc) target.getParent()).insertAfter(target, node);
                        fireStructureChanged(target.getParent());
                    } else {
                        insertAfterSibling(target, node);
                    }
                    break;
                case BEFORE:
                    if (target.getParent() instanceof Doc) {
                        target.getParent().insertBefore(target, node);
                        fireStructureChanged(target.getParent());
                    } else {
                        // Any non-Doc parent must be an Element here, or the cast fails.
                        insertBeforeSibling((Element) target.getParent(), target, node);
                    }
                    break;
            }
            return Status.OK_STATUS;
        }

        @Override
        public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
            removeChild(node);
            return Status.OK_STATUS;
        }

        private void insertBeforeSibling(Element parent, Node sibling, Node newNode) {
            // A null sibling means "at the end", so the node is appended to the matching list.
            if (sibling!=null) {
                // The typed overloads are used only when both nodes are namespaces or both are
                // attributes, keeping them in the element's separate lists.
                if (newNode instanceof Namespace && sibling instanceof Namespace) {
                    parent.insertBefore((Namespace) sibling, (Namespace) newNode);
                } else if (newNode instanceof Attribute && sibling instanceof Attribute) {
                    parent.insertBefore((Attribute) sibling, (Attribute) newNode);
                } else {
                    parent.insertBefore(sibling, newNode);
                }
            } else {
                if (newNode instanceof Namespace) {
                    parent.appendNamespace((Namespace) newNode);
                } else if (newNode instanceof Attribute) {
                    parent.appendAttribute((Attribute) newNode);
                } else {
                    parent.appendChild(newNode);
                }
            }
            fireStructureChanged(parent);
        }

        private void insertAfterSibling(Node sibling, Node newNode) {
            // AFTER becomes "before the next sibling". With children A and B, inserting after A
            // goes before B. Inserting after B finds a null next sibling and appends.
            insertBeforeSibling((Element) sibling.getParent(), sibling.nextSibling(), newNode);
        }

        private void insertChild(Element parent, Node newNode) {
            if (newNode instanceof Namespace) {
                parent.appendNamespace((Namespace) newNode);
            } else if (newNode instanceof Attribute) {
                parent.appendAttribute((Attribute) newNode);
            } else {
                parent.appendChild(newNode);
            }
            fireStructureChanged(parent);
        }

        /**
         * The parent is read at undo time, so one method serves all three locations.
         */
        private void removeChild(Node child) {
            final Node parent = child.getParent();

            if (parent instanceof Element) {
                final Element element = (Element) parent;
                if (child instanceof Namespace) {
                    element.removeNamespace((Namespace) child);
                } else if (child instanceof Attribute) {
                    element.removeAttribute((Attribute) child);
                } else {
                    element.removeChild(child);
                }
            } else {
                // A non-Element parent, such as a Doc, removes the child through the generic Node
                // call.
                parent.removeChild(child);
            }
            fireStructureChanged(parent);
        }
    }
}
