/*
 * Sets one attribute of an XSL element to a new value as an undoable operation. Each redo first
 * records the attribute's current value, so undo can write it back. The public constructor builds
 * a top-level operation that uses the owner document's notification buffer and selects the edited
 * element. The package-level constructor builds a nested step with a buffer the caller supplies.
 * Redo and undo both write through setAttribute, fire an attribute change for the element, and
 * only then call the composite superclass.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;

import javax.xml.namespace.QName;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EditAttribute extends CompositeOperation {
	private final XslElement element;
	private final String newValue;
	private final QName attributeName;
	/**
	 * Holds the value seen on the last redo, or null when the attribute did not exist then; undo
	 * passes this null back to setAttribute.
	 */
	private String originalValue;

	public EditAttribute(XslElement element, QName attributeName, String value) {
		this(element, attributeName, value,
				element.getOwnerDocument().notification, true,
				element);
	}

	EditAttribute(XslElement element, QName attributeName, String value,
			NotificationBuffer notification) {
		// Nested form: not top-level and passes no selection nodes.
		this(element, attributeName, value, notification, false);
	}

	private EditAttribute(XslElement element, QName attributeName,
			String value, NotificationBuffer notification,
			boolean isTopLevelOperation, Node... newSelection) {
		super(CommonMessages.EditAD_Edit_Attribute, notification,
				isTopLevelOperation, newSelection);
		this.element = element;
		this.newValue = value;
		this.attributeName = attributeName;
	}

	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {
		final Attribute attribute = element.getAttribute(attributeName);
		// Read before the write below; reading after it would capture the new value and make undo
		// a no-op.
		originalValue = (attribute != null) ? attribute.getValue() : null;
		element.setAttribute(attributeName, newValue, true);
		fireAttributeChanged(element);
		// The superclass redo runs only after this element has been updated and its event fired.
		super.redo(monitor, info);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {
		element.setAttribute(attributeName, originalValue, true);
		fireAttributeChanged(element);
		super.undo(monitor, info);
		return Status.OK_STATUS;
	}
}
