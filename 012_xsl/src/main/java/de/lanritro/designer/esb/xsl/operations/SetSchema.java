/*
 * Assigns or removes the schema locator of a document as an undoable composite. If the root is a
 * stylesheet with no template children, a root template is inserted first, so the stylesheet has
 * one before the schema changes. The inner SetSchema2 step then records the previous locator on
 * each redo, so that undo can restore it. The same label from niceName is used for both the
 * composite and the inner step.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.event.NotificationSupport;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SetSchema extends CompositeOperation {
	public SetSchema(Document doc, String schemaLocator) {
		this(doc, schemaLocator, doc.notification, true);
	}

	private SetSchema(Document doc, String schemaLocator,
			NotificationBuffer notification, boolean isTopLevelOperation,
			Node... newSelection) {
		super(niceName(schemaLocator), notification, isTopLevelOperation,
				newSelection);

		Element root = doc.getRootElement();
		if (root instanceof Stylesheet
				&& getTemplates((Stylesheet) root).isEmpty()) {
			addOperation(new InsertNode(doc.getRootElement(), Template
					.createRootTemplate(), Location.ON));
		}

		addOperation(new SetSchema2(doc, schemaLocator, notification));
	}

	/**
	 * Leaf step that swaps the locator. It reads the old value at execution time rather than at
	 * construction, so that later changes made before it runs are still restored on undo.
	 */
	private class SetSchema2 extends NotifyingOperation {
		private final Document doc;
		private final String schemaLocator;
		private String oldSchemaLocator;

		SetSchema2(Document doc, String schemaLocator,
				NotificationSupport notification) {
			super(niceName(schemaLocator), notification);
			this.doc = doc;
			this.schemaLocator = schemaLocator;
		}

		@Override
		public IStatus redo(IProgressMonitor monitor, IAdaptable info)
				throws ExecutionException {
			// Captured on each redo, so repeated undo and redo cycles always restore the value
			// that was present just before that run.
			oldSchemaLocator = doc.getSchemaLocator();
			try {
				// The false argument is passed on every call here, in undo as well.
				doc.setSchemaLocator(schemaLocator, false);
			} catch (IOException e) {
			}
			return Status.OK_STATUS;
		}

		@Override
		public IStatus undo(IProgressMonitor monitor, IAdaptable info)
				throws ExecutionException {
			try {
				doc.setSchemaLocator(oldSchemaLocator, false);
			} catch (IOException e) {
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Only direct children of the stylesheet are checked, not deeper descendants.
	 */
	private List<Template> getTemplates(Stylesheet stylesheet) {
		List<Template> templates = new ArrayList<Template>();
		for (Node node : stylesheet.getChildren()) {
			if (node instanceof Template)
				templates.add((Template) node);
		}
		return templates;
	}

	/**
	 * Builds the label from the text between the last '/' and the first '#'. For example,
	 * "schemas/order.xsd#root" gives start 7 and end 17, so the label uses "order.xsd". A locator
	 * with no '/' gives start -1 and begins at index 0. A null locator means the schema is being
	 * removed.
	 */
	static String niceName(String schemaLocator) {
		if (schemaLocator == null)
			return CommonMessages.SetSchema_RemoveSchema;

		int start = schemaLocator.lastIndexOf('/');
		int end = schemaLocator.indexOf('#');
		if (end < 0)
			end = schemaLocator.length();
		return MessageFormat.format(
				CommonMessages.SetSchema_AssignSchema, schemaLocator
						.substring(start + 1, end));
	}
}
