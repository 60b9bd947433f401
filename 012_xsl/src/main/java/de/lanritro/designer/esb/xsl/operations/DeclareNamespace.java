/*
 * Undoable edit that adds a namespace declaration to an element. Redo appends it and undo removes
 * it, and both then fire a structure-change notification on that element so listeners refresh.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationSupport;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DeclareNamespace extends NotifyingOperation
{
	private final Namespace namespace;
	private final Element element;

	public DeclareNamespace(Element element, Namespace namespace, NotificationSupport notification)
	{
		super(CommonMessages.DeclareNamespace_DeclareNamespace, notification);
		this.element = element;
		this.namespace = namespace;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		// Every redo adds the same namespace object held in the field, which lets undo remove
		// exactly that object.
		element.appendNamespace(namespace);
		fireStructureChanged(element);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		element.removeNamespace(namespace);
		fireStructureChanged(element);
		return Status.OK_STATUS;
	}
}
