/*
 * Undoable removal of one node from its parent; namespace and attribute nodes go through the
 * Element-specific lists instead of the child list. The parent and next sibling are captured at
 * construction, before any redo. Undo then puts the node back at its old position: before the
 * saved sibling, or appended when it was last. Both directions fire a structure-change event on
 * the parent.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationSupport;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DeleteNode extends NotifyingOperation
{
	private final Node target;
	private final Node parent;
	private final Node nextSibling;

	public DeleteNode(Node target, NotificationSupport notification)
	{
		super(CommonMessages.DeleteNode_DeleteNode, notification);
		this.target = target;
		// Captured here because after redo the target is detached and can no longer report its
		// parent or sibling.
		this.parent = target.getParent();
		this.nextSibling = target.nextSibling();
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		// Namespaces and attributes are not ordinary children, so these branches require the
		// parent to be an Element.
		if (target instanceof Namespace)
		{
			((Element) parent).removeNamespace((Namespace) target);
		}
		else if (target instanceof Attribute)
		{
			((Element) parent).removeAttribute((Attribute) target);
		}
		else
		{
			parent.removeChild(target);
		}
		fireStructureChanged(parent);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		// A null sibling means the node was last, so appending restores the original order.
		if (nextSibling != null)
		{
			if (target instanceof Namespace)
			{
				((Element) parent).insertBefore((Namespace) nextSibling, (Namespace) target);
			}
			else if (target instanceof Attribute)
			{
				((Element) parent).insertBefore((Attribute) nextSibling, (Attribute) target);
			}
			else
			{
				parent.insertBefore(nextSibling, target);
			}
		}
		else
		{
			if (target instanceof Namespace)
			{
				((Element) parent).appendNamespace((Namespace) target);
			}
			else if (target instanceof Attribute)
			{
				((Element) parent).appendAttribute((Attribute) target);
			}
			else
			{
				parent.appendChild(target);
			}
		}
		
		fireStructureChanged(parent);
		return Status.OK_STATUS;
	}
}
