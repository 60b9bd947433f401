/*
 * Accepts a drop on the statements tree only when the dragged node comes from this editor's source
 * tree and the target is a parameter element. performDrop then writes the node's path into the
 * parameter and marks the mapping editor dirty. getXPath builds that path by walking up from the
 * node to the document.
 */
package de.lanritro.designer.esb.dbstatement.mappingeditor;

import de.lanritro.designer.esb.dbstatement.DatabaseMappingEditor;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Links a node of the source document, dragged from the left tree, to a parameter value of a row (an element in a
 * row element) in the statements tree: the parameter's valueOf attribute gets the node's path, such as
 * /order/customer/@id.
 */
public class DatabaseMappingTargetTreeViewerDropAdapter extends ViewerDropAdapter {

	private final TreeViewer sourceViewer;
	private final DatabaseMappingEditor editor;

	public DatabaseMappingTargetTreeViewerDropAdapter(TreeViewer viewer, TreeViewer sourceViewer, DatabaseMappingEditor editor) {
		super(viewer);
		this.sourceViewer = sourceViewer;
		this.editor = editor;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		return LocalSelectionTransfer.getTransfer().isSupportedType(transferType) && getSourceNode().isPresent()
				&& getParameter(target).isPresent();
	}

	@Override
	public boolean performDrop(Object data) {
		Optional<Node> source = getSourceNode();
		// The target is read again at drop time rather than taken from the last validateDrop.
		Optional<Element> parameter = getParameter(getCurrentTarget());
		if (source.isEmpty() || parameter.isEmpty()) {
			return false;
		}
		// setAttribute replaces any earlier valueOf, so a parameter always points at the most
		// recently dropped node.
		parameter.get().setAttribute("valueOf", getXPath(source.get())); //$NON-NLS-1$
		editor.markDirty();
		return true;
	}

	/**
	 * @return the dragged node, when it comes from the source tree
	 */
	private Optional<Node> getSourceNode() {
		Object dragged = Utils.castedOptionalOfNullable(IStructuredSelection.class, LocalSelectionTransfer.getTransfer().getSelection())
				.map(IStructuredSelection::getFirstElement).orElse(null);
		// The transferred selection counts only if it is the very object selected in the source
		// tree, checked by identity. A drag from any other viewer that uses the local selection
		// transfer is refused.
		return dragged == sourceViewer.getStructuredSelection().getFirstElement() ? Utils.castedOptionalOfNullable(Node.class, dragged) : Optional.empty();
	}

	private static Optional<Element> getParameter(Object target) {
		// A parameter is any element whose parent is named row; the row itself and nodes nested
		// deeper do not qualify.
		return Utils.castedOptionalOfNullable(Element.class, target)
				.filter(element -> element.getParentNode() != null && "row".equals(element.getParentNode().getNodeName())); //$NON-NLS-1$
	}

	/**
	 * @return the node's path from the document, each step its name; an attribute's last step is @name
	 */
	private static String getXPath(Node node) {
		// Recursion stops at a node with no parent, such as the document, which adds nothing to
		// the path. For example, attribute id on customer inside order gives "" then /order then
		// /customer then /@id.
		Node parent = node instanceof Attr ? ((Attr) node).getOwnerElement() : node.getParentNode();
		if (parent == null) {
			return ""; //$NON-NLS-1$
		}
		return getXPath(parent) + (node instanceof Attr ? "/@" : "/") + node.getNodeName(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
