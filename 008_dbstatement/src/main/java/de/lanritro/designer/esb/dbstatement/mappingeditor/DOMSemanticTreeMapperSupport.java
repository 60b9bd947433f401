/*
 * Gives the tree mapper its mapping objects. Each is a fixed pair of a left node and a right node,
 * created when two nodes are linked and split again through the two resolve methods.
 */
package de.lanritro.designer.esb.dbstatement.mappingeditor;

import org.eclipse.nebula.widgets.treemapper.ISemanticTreeMapperSupport;
import org.w3c.dom.Node;

/**
 * The mappings of the mapping page: a node of the dropped XML document (left) linked to a parameter node of the
 * statements (right).
 */
public class DOMSemanticTreeMapperSupport implements ISemanticTreeMapperSupport<DOMSemanticTreeMapperSupport.DOMMappingBean, Node, Node> {

	/**
	 * One link between a node of the XML document and a parameter node.
	 */
	public static class DOMMappingBean {

		/**
		 * The outer class's resolve methods read these fields directly, so the bean needs no
		 * getters.
		 */
		private final Node left;
		private final Node right;

		public DOMMappingBean(Node left, Node right) {
			this.left = left;
			this.right = right;
		}
	}

	@Override
	public DOMMappingBean createSemanticMappingObject(Node leftItem, Node rightItem) {
		return new DOMMappingBean(leftItem, rightItem);
	}

	@Override
	public Node resolveLeftItem(DOMMappingBean mapping) {
		return mapping.left;
	}

	@Override
	public Node resolveRightItem(DOMMappingBean mapping) {
		return mapping.right;
	}
}
