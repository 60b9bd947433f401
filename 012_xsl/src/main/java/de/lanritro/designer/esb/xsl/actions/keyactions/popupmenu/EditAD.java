/*
 * Edits the selected node of the XSL editor in a dialog chosen by the node's type. If several
 * nodes are selected, it only realizes the virtual ones. A single virtual element or attribute is
 * realized, and any other virtual node is left alone. For a real node, the dialog text is parsed
 * with StringProcessor into a new node, and the old node is swapped for it by ReplaceNode only
 * when the two text forms differ. Each change is recorded through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.NamedNode;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.operations.EditAttribute;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.RealizeNode;
import de.lanritro.designer.esb.xsl.operations.RealizeNodes;
import de.lanritro.designer.esb.xsl.operations.ReplaceNode;
import de.lanritro.designer.esb.xsl.ui.dialog.AttributeEditDialog;
import de.lanritro.designer.esb.xsl.ui.dialog.CharactersEditDialog;
import de.lanritro.designer.esb.xsl.ui.dialog.MultiLineEditDialog;
import de.lanritro.designer.esb.xsl.ui.dialog.NamespaceEditDialog;
import de.lanritro.designer.esb.xsl.ui.dialog.XslElementAttributeDialog;
import de.lanritro.designer.esb.xsl.validators.AttributeValidator;
import de.lanritro.designer.esb.xsl.validators.CommentValidator;
import de.lanritro.designer.esb.xsl.validators.NamespaceValidator;
import de.lanritro.designer.esb.xsl.validators.ProcessingInstructionValidator;
import de.lanritro.x4frontend.FrontEnd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class EditAD extends BaseAction implements IEditorActionDelegate {

	@Override
	@SuppressWarnings("unchecked")
	public void run() {

		IStructuredSelection selection = getSelection();

		if (selection.isEmpty()) {
			return;
		}

		Node elm = (Node) selection.getFirstElement();
		if (elm == null) {
			return;
		}

		// With more than one node selected, no dialog opens; the virtual nodes are gathered and
		// realized in one undoable step.
		boolean multiSelection = selection.size() > 1;
		// multiple selection: realize all virtual nodes
		if (multiSelection) {
			List <Node> nodes = new ArrayList<>();
			for (Object object: selection.toArray()) {
				Node node = (Node) object;
				if (node.isVirtual()) {
					nodes.add(node);
				}
			}
			if (!nodes.isEmpty()) {
				Executor.executeWithHistory(new RealizeNodes(nodes));
			}
			return;
		}

		// A single virtual node of any other type has nothing to realize, so the method returns.
		if (elm.isVirtual()) {
			if ((elm instanceof Element) || (elm instanceof Attribute)) {
				Executor.executeWithHistory(new RealizeNode(elm));
			}
			return;
		}

		Shell activeShell = Display.getCurrent().getActiveShell();
		if (elm instanceof XslElement) {
			XslElement xslElement = (XslElement) elm;
			// An XSL element with no internal attributes falls through, and no dialog opens.
			if (!xslElement.getInternalAtts().isEmpty()) {
				// Collectors.toMap needs each attribute name to be unique and each value non-null,
				// or it throws.
				Map<QName, String> attributes = xslElement.getAttributes().stream().collect(Collectors.toMap(NamedNode::getName, Attribute::getValue));
				XslElementAttributeDialog dialog = new XslElementAttributeDialog(activeShell, xslElement, attributes);

				if (dialog.open() == Window.OK) {
					attributes = dialog.getAttributes();
					for (Map.Entry<QName, String> entry: attributes.entrySet()) {
						if (entry.getValue() != null) {
							// Each entry with a value becomes its own EditAttribute history step.
							// Null entries are skipped.
							XslElement element = (XslElement) getSelection().getFirstElement();
							Executor.executeWithHistory(new EditAttribute(element, entry.getKey(), entry.getValue()));
						}
					}
					return;
				}
			}
		} else if (elm instanceof ProcessingInstruction) {
			ProcessingInstruction oldProcessingInstruction = (ProcessingInstruction) elm;
			String oldValue = null;
			// Builds the same text the dialog shows: the data alone if the target is empty,
			// otherwise target, a space, then data. For example, target "xml-stylesheet" with data
			// "href='a.xsl'" gives "xml-stylesheet href='a.xsl'".
			if (oldProcessingInstruction.getTarget().isEmpty()) {
				oldValue = oldProcessingInstruction.getData();
			} else {
				oldValue = new StringBuilder(String.valueOf(oldProcessingInstruction.getTarget())).append(' ').append(oldProcessingInstruction.getData()).toString();
			}

			MultiLineEditDialog dialog = new MultiLineEditDialog(activeShell, CommonMessages.EditAD_Edit_Processing_Instruction, null, oldValue, new ProcessingInstructionValidator(), true, false);
			ProcessingInstruction newProcessingInstruction = null;
			if (dialog.open() == Window.OK) {
				try {
					newProcessingInstruction = StringProcessor.parseProcessingInstruction(dialog.getValue());
					String newValue = null;
					if (newProcessingInstruction.getTarget().isEmpty()) {
						newValue = newProcessingInstruction.getData();
					} else {
						newValue = new StringBuilder(String.valueOf(newProcessingInstruction.getTarget())).append(' ').append(newProcessingInstruction.getData()).toString();
					}
					// The new instruction is flattened the same way, so an unchanged text creates
					// no history step.
					if (!oldValue.equals(newValue)) {
						Executor.executeWithHistory(new ReplaceNode(oldProcessingInstruction, newProcessingInstruction));
					}
				} catch (XMLStreamException e) {
					FrontEnd.getDefault().logException(e);	
				}
			}
		} else if (elm instanceof Comment) {
			// edit the comment
			Comment oldComment = (Comment) elm;
			MultiLineEditDialog dialog = new MultiLineEditDialog(activeShell, CommonMessages.EditAD_Edit_Comment, null, oldComment.getText(), new CommentValidator(), true, false);
			Comment newComment = null;
			if (dialog.open() == Window.OK) {
				try {
					newComment = StringProcessor.parseComment(dialog.getValue());
					// Text is compared after parsing, so a comment that comes back identical is
					// not replaced.
					if (!oldComment.getText().equals(newComment.getText())) {
						Executor.executeWithHistory(new ReplaceNode(oldComment, newComment));
					}
				} catch (XMLStreamException e) {
					// A parse failure here is only printed, and the comment stays unchanged.
					e.printStackTrace();
				}
			}
		} else if (elm instanceof Namespace) {
			Namespace oldNamespace = (Namespace) elm;
			NamespaceEditDialog dialog = new NamespaceEditDialog(activeShell, CommonMessages.EditAD_Edit_Namespace, oldNamespace.getPrefix(), oldNamespace.getUri(), new NamespaceValidator(), false, null);
			Namespace newNamespace = null;
			if (dialog.open() == Window.OK) {
				try {
					newNamespace = StringProcessor.parseNamespace(dialog.getValue());
					// Namespaces are compared through their toString form. A replacement happens
					// only when that form differs.
					if (!newNamespace.toString().equals(oldNamespace.toString())) {
						Executor.executeWithHistory(new ReplaceNode(oldNamespace, newNamespace));
					}
				} catch (XMLStreamException e) {
					FrontEnd.getDefault().logException(e);
				}
			}
		} else if (elm instanceof Attribute) {
			Attribute oldAttr = (Attribute) elm;

			StringBuilder sb = new StringBuilder();
			final String prefix = oldAttr.getName().getPrefix();

			// Shows the name as prefix:local when a prefix exists. For example, prefix "xsi" and
			// local "type" give "xsi:type".
			if (prefix.length() > 0) {
				sb.append(prefix);
				sb.append(':');
			}
			sb.append(oldAttr.getName().getLocalPart());

			// Uses QName.toString, which gives "{uri}local" when there is a namespace URI and just
			// the local part otherwise. The new attribute at the check below is formatted the same
			// way.
			final String oldValue = new StringBuilder(String.valueOf(oldAttr.getName().toString())).append("=\"").append(oldAttr.getValue()).append("\"").toString();
		
			// The validator gets the parent cast to Element, together with the attribute being
			// edited.
			AttributeEditDialog dialog = new AttributeEditDialog(activeShell, CommonMessages.EditAD_Edit_Attribute, sb.toString(), oldAttr.getValue(), new AttributeValidator((Element) oldAttr.getParent(), oldAttr, true), false, null);
			Attribute newAttr = null;
			if (dialog.open() == Window.OK) {
				try {
					// The parent is passed in so the parsed attribute is built against the same
					// owner element.
					newAttr = StringProcessor.parseAttribute(oldAttr.getParent(), dialog.getValue());
					final String newValue = new StringBuilder(String.valueOf(newAttr.getName().toString())).append("=\"").append(newAttr.getValue()).append("\"").toString();
					if (!oldValue.equals(newValue)) {
						Executor.executeWithHistory(new ReplaceNode(oldAttr, newAttr));
					}
				} catch (XMLStreamException e) {
					FrontEnd.getDefault().logException(e);
				}
			}
		} else if (elm instanceof Text) {
			Text oldText = (Text) elm;
			@SuppressWarnings("localvariable")
			CharactersEditDialog dialog = new CharactersEditDialog(activeShell, CommonMessages.EditAD_Edit_Text, null, oldText.getText(), oldText.isCData(), null, true, false);
			if (dialog.open() == Window.OK) {
				final String value = dialog.getValue();
				// A null value, or one that trims to nothing, marks the new text as whitespace.
				boolean isWhitespace = value == null || value.trim().length() == 0;
				boolean isCData = dialog.isCData();

				Text newText = new Text(value, isWhitespace, true, isCData);

				// Replaces the text when the CDATA flag changed, or when the value is non-null and
				// differs. For example, a null value with an unchanged CDATA flag leaves the node
				// as it is.
				if (isCData != oldText.isCData() || value != null && !value.equals(oldText.getText())) {
					Executor.executeWithHistory(new ReplaceNode(oldText, newText));
				}
			}
		} 
	}

	/**
	 * This is the IEditorActionDelegate hook. The editor is not kept, because run works only from
	 * the selection.
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}
}
