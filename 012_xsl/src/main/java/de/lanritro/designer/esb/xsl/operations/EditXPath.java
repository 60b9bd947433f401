/*
 * Replaces the XPath text held in one attribute of an XSL element as an undoable step. The public
 * constructor builds a top-level operation that uses the owner document's notification buffer and
 * selects the element. The package-level constructor builds a nested step that shares a caller's
 * buffer. Redo records the attribute's current text before writing the new expression, and undo
 * restores that recorded text. Both fire an attribute change and then delegate to the composite
 * superclass.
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

public class EditXPath extends CompositeOperation {
	private final XslElement element;
	private final String newXpath;
	private final QName attributeName;
	/**
	 * Refreshed on every redo, so repeated redo/undo cycles always restore the value present just
	 * before the latest redo; null means the attribute was absent.
	 */
	private String originalXPath;

	public EditXPath(XslElement element, QName attributeName, String xpath) {
		this(element, attributeName, xpath, element.getOwnerDocument().notification, true,
				element);
	}

	EditXPath(XslElement element, QName attributeName, String xpath,
			NotificationBuffer notification) {
		// Nested use passes isTopLevelOperation false and no new selection.
		this(element, attributeName, xpath, notification, false);
	}

	private EditXPath(XslElement element, QName attributeName,
			String xpath, NotificationBuffer notification,
			boolean isTopLevelOperation, Node... newSelection) {
		super(CommonMessages.EditXPath_EditXPath, notification,
				isTopLevelOperation, newSelection);
		this.element = element;
		this.newXpath = xpath;
		this.attributeName = attributeName;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		final Attribute attribute = element.getAttribute(attributeName);
		// Must run before setAttribute below, or the saved value would already be the new XPath.
		originalXPath = (attribute != null) ? attribute.getValue() : null;
		element.setAttribute(attributeName, newXpath, true);
		fireAttributeChanged(element);
		super.redo(monitor, info);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		element.setAttribute(attributeName, originalXPath, true);
		fireAttributeChanged(element);
		super.undo(monitor, info);
		return Status.OK_STATUS;
	}
}
