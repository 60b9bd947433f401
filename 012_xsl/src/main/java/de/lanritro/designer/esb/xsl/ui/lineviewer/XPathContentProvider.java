package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.EvaluationContext;
import de.lanritro.designer.esb.xsl.model.xslt.Template;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides functionality to evaluate the content according to XPath semantics.
 *
 */
public class XPathContentProvider {
	/**
	 * Returns the immediate evaluable children of the passed element.
	 *
	 * @param parent
	 *          The node whose children are requested.
	 * @return A list of immediate children, including evaluators.
	 */
	public static List<EvaluableNode> getChildren(Node parent) {
		return ViewAs.evaluableChildren(parent);
	}

	/**
	 * Calculates the nearest context, comprising all evaluable nodes that are declared inside that context.
	 *
	 * @param parent
	 *          The node whose context is requested.
	 * @return A list of {@link EvaluableNode evaluable children}.
	 */
	public static List<EvaluableNode> getContextChildren(Node parent) {
		// The order is depth-first pre-order, so each container comes before its own descendants.
		final List<EvaluableNode> children = new LinkedList<EvaluableNode>();
		addEvaluables(parent, children);
		return children;
	}

	private static void addEvaluables(Node parent, List<EvaluableNode> children) {
		for (final EvaluableNode e : ViewAs.evaluableChildren(parent)) {
			// An evaluation context opens its own scope, so its content is not part of this one.
			if (e instanceof EvaluationContext) {
				children.add(e); // Add evaluation contexts without descending into them
			} else {
				children.add(e); // Add evaluation containers and their children
				addEvaluables((Node) e, children);
			}
		}
	}

	/**
	 * Returns the parent associated with the passed element.
	 * In contrast to {@link Node#getParent()} this method returns the <em>parent</em> <b>evaluable</b> node.
	 *
	 * @param element
	 *          An element.
	 * @return The parent evaluable node or <code>null</code> if not available.
	 */
	public static EvaluableNode getParent(Node element) {

		// The search starts at the parent, so the element itself is never returned, even when it
		// is evaluable. The result is null when no ancestor is evaluable.
		Node parent = element.getParent();

		// If element is evaluable return its parent,
		while (parent != null && !((parent instanceof EvaluableNode) && ((EvaluableNode) parent).isEvaluable())) {
		// otherwise pass to next parent until a parent is evaluable.
			parent = parent.getParent();
		}

		return (EvaluableNode) parent;
	}

	/**
	 * Returns the closest evaluation context associated with the passed element.
	 *
	 * @param element
	 *          An element.
	 * @return The evaluation context or <code>null</code> if not available.
	 */
	public static EvaluationContext getParentEvaluationContext(Node element) {

		// The search starts at the parent, so the element is never returned even when it is itself
		// a context.
		Node parent = element.getParent();

		// If element is context node return its parent,
		while (parent != null && !(parent instanceof EvaluationContext)) {
		// otherwise pass to next parent until a context node is found.
			parent = parent.getParent();
		}

		return (EvaluationContext) parent;
	}

	/**
	 * Returns whether the given element has any evaluable nodes as children.
	 *
	 * @param element
	 *          An element.
	 * @return <code>true</code>, if any of its children is evaluable (see also {@link #isOrContainsEvaluable(Node)}).
	 */
	public static boolean hasChildren(EvaluableNode element) {
		// Searches the whole subtree, including attributes of elements, not just direct children.
		for (final Node child : element.getChildren()) {
			if (isOrContainsEvaluable(child))
				return true;
		}
		return false;
	}

	private static boolean isOrContainsEvaluable(Node node) {
		// If node itself is evaluable return true
		if ((node instanceof EvaluableNode) && ((EvaluableNode) node).isEvaluable()) return true;

		// Check attributes of node
		if (node instanceof Element) {
			for (final Attribute attribute : ((Element) node).getAttributes()) {
				if (attribute.isEvaluable()) return true;
			}
		}

		// Otherwise check children
		for (final Node child : node.getChildren()) {
			if (isOrContainsEvaluable(child)) return true;
		}

		return false;
	}

	public static List<Template> getTemplates(final Doc doc) {
		// Collects only direct children of the root element, in document order, so nested
		// templates are not included.
		final List<Template> templates = new ArrayList<Template>();
		final Element root = doc.getRootElement();

		for (final Node node: root.getChildren()) {
			 if (node instanceof Template) {
				 templates.add((Template) node);
			 }
		}

		return templates;
	}
}
