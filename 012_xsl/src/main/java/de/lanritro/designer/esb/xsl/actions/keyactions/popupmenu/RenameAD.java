/*
 * Renames the first selected element other than the Stylesheet root, with a dialog that fits its
 * kind: xsl:attribute, xsl:element, xsl:variable or a plain element. The kinds are tested in that
 * order, and the generic Element check comes last because it would match all of them. Each branch
 * builds an old text form, opens a validating dialog, and parses the result with StringProcessor.
 * If the text changed, it swaps the node through ReplaceNode, recorded by
 * Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Attribute;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Variable;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.ReplaceNode;
import de.lanritro.designer.esb.xsl.ui.dialog.SingleLineEditDialog;
import de.lanritro.designer.esb.xsl.ui.dialog.XSLAttributeEditDialog;
import de.lanritro.designer.esb.xsl.ui.dialog.XSLElementEditDialog;
import de.lanritro.designer.esb.xsl.validators.ElementValidator;
import de.lanritro.designer.esb.xsl.validators.XSLAttributeValidator;
import de.lanritro.designer.esb.xsl.validators.XSLElementValidator;
import de.lanritro.designer.esb.xsl.validators.XSLVariableValidator;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class RenameAD extends BaseAction implements IEditorActionDelegate {

	@Override
	public void run() {
		IStructuredSelection selection = getSelection();

		if (selection.isEmpty()) {
			return;
		}
		final Object elem = selection.getFirstElement();

		// Non-element nodes and the stylesheet root are ignored.
		if (elem instanceof Element && !(elem instanceof Stylesheet)) {
			if (selection.getFirstElement() instanceof Attribute) {
				// change xsl:attribute
				Attribute attr = (Attribute) selection.getFirstElement();
				de.lanritro.designer.esb.xsl.model.xml.Attribute attNamespace = attr.getAttribute(Constants.NAMESPACE);
				de.lanritro.designer.esb.xsl.model.xml.Attribute attName = attr.getAttribute(Constants.NAME);

				// A missing namespace or name attribute is shown as an empty string.
				String ns = attNamespace == null ? "" : attNamespace.getValue();
				String name = attName == null ? "" : attName.getValue();

				XSLAttributeEditDialog dialog = new XSLAttributeEditDialog(Display.getCurrent().getActiveShell(), CommonMessages.RenameAD_Rename_XSLAttribute, name, ns, new XSLAttributeValidator());
				
				// With name "id" and no namespace, this gives xsl:attribute name="id"
				// namespace="". The raw dialog text is compared against this string.
				final String oldValue = new StringBuilder("xsl:attribute name=\"").append(name).append("\" namespace=\"").append(ns).append("\"").toString();
				@SuppressWarnings("localvariable")
				Element newElement = null;
				if (dialog.open() == Window.OK) {
					try {
						// Parsing comes before the comparison, so a parse error is printed even
						// when nothing changed.
						newElement = StringProcessor.parseElement(attr, dialog.getValue());
						if (!oldValue.equals(dialog.getValue())) {
							Executor.executeWithHistory(new ReplaceNode((Node) selection.getFirstElement(), (Attribute) newElement));
						}
					} catch (XMLStreamException e) {
						e.printStackTrace();
					}
				}
			} else if (elem instanceof de.lanritro.designer.esb.xsl.model.xslt.Element) {
				// change xsl:element
				de.lanritro.designer.esb.xsl.model.xslt.Element elm = (de.lanritro.designer.esb.xsl.model.xslt.Element) elem;
				de.lanritro.designer.esb.xsl.model.xml.Attribute attNamespace = elm.getAttribute(Constants.NAMESPACE);
				de.lanritro.designer.esb.xsl.model.xml.Attribute attName = elm.getAttribute(Constants.NAME);

				// Missing attributes again become empty strings, so the dialog always gets
				// non-null values.
				String ns = attNamespace == null ? "" : attNamespace.getValue();
				String name = attName == null ? "" : attName.getValue();

				XSLElementEditDialog dialog = new XSLElementEditDialog(Display.getCurrent().getActiveShell(), CommonMessages.Rename_XSLElement, name, ns, new XSLElementValidator());
				// This is the xsl:element counterpart of the old text form, compared against the
				// raw dialog text.
				final String oldValue = new StringBuilder("xsl:element name=\"").append(name).append("\" namespace=\"").append(ns).append("\"").toString();
			
				Element newElement = null;
				if (dialog.open() == Window.OK) {
					try {
						newElement = StringProcessor.parseElement(elm, dialog.getValue());
						if (!oldValue.equals(dialog.getValue())) {
							Executor.executeWithHistory(new ReplaceNode((Node) selection.getFirstElement(), newElement));
						}
					} catch (XMLStreamException e) {
						e.printStackTrace();
					}
				}
			} else if (elem instanceof Variable) {
				Variable elm = (Variable) elem;
				de.lanritro.designer.esb.xsl.model.xml.Attribute attribute = elm.getAttribute(Constants.NAME);
				// The validator gets the parent element and the variable itself. A missing name
				// attribute opens the dialog with a null value.
				SingleLineEditDialog dialog = new SingleLineEditDialog(Display.getCurrent().getActiveShell(), CommonMessages.Rename_XSLElement, null, attribute != null ? attribute.getValue() : null, new XSLVariableValidator((Element) elm.getParent(), elm), false);
				if (dialog.open() == Window.OK) {
					try {
						// Only name and select go into the new variable's text. For example, name
						// "v" with select "$x" gives xsl:variable name="v" select="$x".
						String newValue = new StringBuilder("xsl:variable name=\"").append(dialog.getValue()).append("\"").toString();
						if (elm.getXPath(Constants.SELECT) != null) {
							newValue = new StringBuilder(String.valueOf(newValue)).append(" select=\"").append(elm.getXPath(Constants.SELECT).toString()).append("\"").toString();
						}
						Variable newVariable = (Variable) StringProcessor.parseElement(newValue);
						// Replaces the variable when an existing name differs from the input, or
						// when there was no name and the dialog returned a value.
						if (((attribute != null && !attribute.getValue().equals(dialog.getValue())) || (attribute == null && dialog.getValue() != null))) {
							Executor.executeWithHistory(new ReplaceNode((Node) selection.getFirstElement(), newVariable));
						}
					} catch (XMLStreamException e) {
						e.printStackTrace();
					}
				}
			} else if (elem instanceof Element) {
				// change element

				Element oldElement = (Element) elem;
				// Builds the shown name as prefix:local when the element's namespace URI maps to a
				// declared prefix, and as the local part alone otherwise. For example, a URI bound
				// to "fo" with local "block" gives "fo:block".
				StringBuilder oldValue = new StringBuilder();
				final String oldNamespaceURI = oldElement.getName().getNamespaceURI();

				if (oldNamespaceURI != null && oldNamespaceURI.length() > 0) {

					Namespace namespace = oldElement.getNamespace(oldNamespaceURI);
					String prefix = namespace != null ? namespace.getPrefix() : "";

					if (prefix.length() > 0) {
						oldValue.append(prefix);
						oldValue.append(':');
					}
				}

				oldValue.append(oldElement.getName().getLocalPart());

				SingleLineEditDialog dialog = new SingleLineEditDialog(Display.getCurrent().getActiveShell(), CommonMessages.Rename_Element, null, oldValue.toString(), new ElementValidator(oldElement), false);
				if (dialog.open() == Window.OK) {
					try {
						// The old element is passed in so the new name is resolved against its
						// namespace context.
						Element newElement = StringProcessor.parseElement(oldElement, dialog.getValue());
						StringBuilder newValue = new StringBuilder();
						String newNamespaceURI = newElement.getName().getNamespaceURI();

						if (newNamespaceURI != null && newNamespaceURI.length() > 0) {

							Namespace namespace = newElement.getNamespace(newNamespaceURI);
							String prefix = namespace != null ? namespace.getPrefix() : "";

							if (prefix.length() > 0) {
								newValue.append(prefix);
								newValue.append(':');
							}
						}

						newValue.append(newElement.getName().getLocalPart());

						// The old and new shown names are compared, so typing the same qualified
						// name leaves the element untouched.
						if (!oldValue.toString().equals(newValue.toString())) {
							Executor.executeWithHistory(new ReplaceNode(oldElement, newElement));
						}
					} catch (XMLStreamException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * This is the IEditorActionDelegate hook. The editor is not kept, because run reads its target
	 * from the selection.
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}
}
