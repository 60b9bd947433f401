// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.x4frontend.ui.Icons;

import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Supplies text, icon and tooltip for the nodes of the source structure: its elements and attributes by their
 * qualified names, followed by the line properties of the decorator.
 */
public class SourceTreeLabelProvider extends CellLabelProvider implements ILabelProvider {

	/**
	 * Optional; while it is null, labels carry the bare names.
	 */
	private LinePropertiesDecorator decorator;

	public void setDecorator(LinePropertiesDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public Image getImage(Object element) {
		// Every element in the tree must be a model Node; anything else fails the cast.
		Node node = (Node) element;
		if (node instanceof Attribute) {
			// Attributes get the typed icon when isTyped holds, otherwise the plain attribute
			// icon.
			return (node.isTyped() ? Icons.TYPED_ATTRIBUTE : Icons.XSL_ATTRIBUTE_GIF).getImage();
		}
		// A recursive element gets its own icon whether or not it is typed, because this check
		// comes before the typed test.
		if (node instanceof Element && ((Element) node).isRecursive()) {
			return Icons.RECURSIVE_VIRTUAL_ELEMENT.getImage();
		}
		return (node.isTyped() ? Icons.TYPED_ELEMENT : Icons.XSL_ELEMENT_GIF).getImage();
	}

	@Override
	public String getText(Object element) {
		Node node = (Node) element;
		QName name = node.getName();
		StringBuilder sb = new StringBuilder();
		// The prefix is written only when present; QName never holds a null prefix. For example,
		// prefix "ns1" and local part "order" give "ns1:order", and no prefix gives "order".
		if (!name.getPrefix().isEmpty()) {
			sb.append(name.getPrefix()).append(':');
		}
		sb.append(name.getLocalPart());
		if (decorator != null) {
			// The decorator's line properties follow the name, e.g. after "ns1:order".
			sb.append(decorator.linePropertiesPostfix(node));
		}
		return sb.toString();
	}

	@Override
	public void update(ViewerCell cell) {
		// Cell-based viewers get the same text and icon that getText and getImage supply.
		cell.setText(getText(cell.getElement()));
		cell.setImage(getImage(cell.getElement()));
	}

	/**
	 * @return the node's type in its schema, when it has one
	 */
	@Override
	public String getToolTipText(Object element) {
		String type = ((Node) element).getType();
		// No type gives null and so no tooltip; otherwise the message is followed by the type.
		return type == null ? null : CommonMessages.SourceTreeLabelProviderXSDType0 + type;
	}

	@Override
	public Point getToolTipShift(Object object) {
		// Every tooltip is moved by the same offset that LineViewer defines.
		return LineViewer.SHIFT_TOOLTIP_POINT;
	}
}
