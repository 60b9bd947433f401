package de.lanritro.designer.esb.xsl.model;

import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.Executor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains operations to get various informations from a xml-document.
 * 
 */
public class ViewAs {
	/**
	 * Only an Element contributes attributes; any other parent starts with an empty list, so only
	 * its child elements can appear.
	 */
	public static final List<Node> logicalChildren(Node parent) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		if (parent instanceof Element) {
			attributes = ((Element) parent).getAttributes();
		}
		return logicalChildren(parent, attributes);
	}

	/**
	 * Flattens XSLT instructions: a child in the XSL namespace is replaced by its own logical
	 * children, recursively, so a literal element inside an XSL instruction counts as a direct
	 * child. Text and other non-element children are dropped.
	 */
	public static final List<Node> logicalChildren(Node parent, final List<Attribute> attributes) {
		List<Node> children = new ArrayList<Node>();

		// An XSLT element or attribute constructor stands for the node it builds, so that node is
		// its only logical child, and the given attributes are ignored.
		if (parent instanceof de.lanritro.designer.esb.xsl.model.xslt.Element) {
			children.add(((de.lanritro.designer.esb.xsl.model.xslt.Element) parent).asElement());
		} else if (parent instanceof de.lanritro.designer.esb.xsl.model.xslt.Attribute) {
			children.add(((de.lanritro.designer.esb.xsl.model.xslt.Attribute) parent).asAttribute());
		} else {

			// add attributes unless the parent is an xsl-element
			if (parent instanceof Element && !parent.getName().getNamespaceURI().equals("http://www.w3.org/1999/XSL/Transform"))
				children.addAll(attributes);

			List<Node> parentChildren = parent.getChildren();

			for (Node child : parentChildren) {
				if (child instanceof Element) {
					Element e = (Element) child;

					if (e.getName().getNamespaceURI().equals("http://www.w3.org/1999/XSL/Transform"))
						children.addAll(logicalChildren(e));
					else
						children.add(child);
				}
			}

		}
		return children;
	}

	/**
	 * Get the logical parent (skipping xslt-instructions in template)
	 */
	public static final Element logicalParent(Node node) {

		// A root node, or one whose parent is not an Element (such as the document), has no
		// logical parent.
		if (!(node.getParent() instanceof Element)) {
			return null;
		}

		Element parent = (Element) node.getParent();

		// Climbs past XSLT ancestors. When the owner is a Doc, its root template ends the climb
		// and is returned as the parent. Gives null when only XSLT ancestors remain.
		while (parent != null && parent.isXSLT()) {
			if (node.getOwnerDocument() instanceof Doc && ((Doc) node.getOwnerDocument()).getRootTemplate() == parent) {
				return parent;
			}

			parent = parent.getParent() instanceof Element ? (Element) parent.getParent() : null;
		}

		return parent;
	}

	public static final List<EvaluableNode> evaluableChildren(Node parent) {
		List<EvaluableNode> children = new ArrayList<EvaluableNode>();

		if (parent instanceof Element) {
			for (Attribute attribute : ((Element) parent).getAttributes()) {
				findEvaluables(attribute, children);
			}
		}

		for (Node node : parent.getChildren()) {
			findEvaluables(node, children);
		}

		return children;
	}

	/**
	 * Depth-first. An evaluable node is collected without descending into it, so evaluables nested
	 * below it are never reported. Here children come before attributes, the reverse of
	 * evaluableChildren.
	 */
	private static final void findEvaluables(Node node, List<EvaluableNode> evaluables) {
		if ((node instanceof EvaluableNode) && ((EvaluableNode) node).isEvaluable()) {
			evaluables.add(((EvaluableNode) node));
		} else {
			for (Node child : node.getChildren()) {
				findEvaluables(child, evaluables);
			}

			if (node instanceof Element) {
				for (Attribute attribute : ((Element) node).getAttributes()) {
					findEvaluables(attribute, evaluables);
				}
			}
		}
	}

	/**
	 * build the absolute XPath expression for the provided Element
	 * 
	 * @args e The Element to get the position
	 * @return The Absolute position
	 */
	public static final String absoluteXPath(Node e) {
		String position = null;

		if (e.getParent() != null) {
			int index = 0;
			boolean found = false;
			List<Node> children = e.getParent().getChildren();
			for (Node node : children) {
				// Counts siblings with the same qualified name up to and including e, giving a
				// 1-based XPath index; the third "item" sibling becomes item[3]. Returns null if e
				// is not among its parent's children.
				if (e.getName().equals(node.getName()))
					index++;

				if (node == e) {
					found = true;
					break;
				}
			}

			if (!found)
				return null;

			StringBuilder absoluteName = new StringBuilder();
			absoluteName.append('/');

			if (e instanceof Element) {
				Namespace ns = ((Element) e).getNamespace(e.getName().getNamespaceURI());

				// An empty prefix means the default namespace, so only the local name is written.
				if (ns != null && !ns.getPrefix().isEmpty()) {
					absoluteName.append(ns.getPrefix());
					absoluteName.append(':');
				}
			}

			absoluteName.append(e.getName().getLocalPart());

			absoluteName.append('[');
			absoluteName.append(index);
			absoluteName.append(']');

			// Recursion ends below a Doc or other document, so the path starts at the document
			// element, e.g. /root[1]/item[3].
			if (e.getParent() != null && !(e.getParent() instanceof Doc) && !(e.getParent() instanceof Document))
				return absoluteXPath(e.getParent()) + absoluteName;
			else
				return absoluteName.toString();
		}

		return position;
	}

	/**
	 * The parent is cast to Element; an attribute whose parent is not an Element throws
	 * ClassCastException.
	 */
	public static final String absolutePosition(Attribute a) {
		return absolutePosition((Element) a.getParent()) + "/@" + a.getName().getLocalPart();
	}

	/**
	 * build the absolute position to get the element by position()
	 * 
	 * @args e The Element to get the position
	 * @return The Absolute position
	 */
	public static final String absolutePosition(Element e) {

		String position = null;

		if (e.getParent() != null) {

			int index = 0;
			boolean found = false;
			List<Node> children = e.getParent().getChildren();

			for (Node node : children) {
				if (node instanceof Element)
					index++;

				if (node == e) {
					found = true;
					break;
				}
			}

			if (!found)
				return null;

			StringBuilder absoluteName = new StringBuilder();
			absoluteName.append("/*[");
			absoluteName.append(index);
			absoluteName.append(']');

			if (e.getParent() != null && !(e.getParent() instanceof Doc) && !(e.getParent() instanceof Document))
				return absolutePosition((Element) e.getParent()) + absoluteName;
			else
				return absoluteName.toString();
		}

		return position;
	}

	/**
	 * Takes a set of Nodes and searches branch roots. A node is a branch root if
	 * it does not have any ancestors inside the set of nodes.
	 */
	public static final List<Node> independantBranchRoots(Node... nodes) {
		ArrayList<Node> branchRoots = new ArrayList<Node>();
		ArrayList<Node> candidates = new ArrayList<Node>();

		for (Node node : nodes) {
			if (!(node instanceof Stylesheet) && !node.isVirtual())
				candidates.add(node);
		}

		for (Node node : nodes) {
			// Stylesheet and virtual nodes never become branch roots.
			if (node instanceof Stylesheet || node.isVirtual()) // Ignore
			// Stylesheet
			// node (no
			// independant
			// node)
			{
				continue;
			} else if (!containsAncestorOrSelf(candidates, node)) {
				branchRoots.add(node);
			}
		}

		return branchRoots;
	}

	public static final List<Node> independantBranchRootsIncludingStylesheet(Node... nodes) {
		ArrayList<Node> branchRoots = new ArrayList<Node>();

		for (Node node : nodes) {
			if (!containsAncestorOrSelf(branchRoots, node)) {
				branchRoots.add(node);
			}
		}

		return branchRoots;
	}

	/**
	 * Checks if a branch lists contains an ancestor of the provided node.
	 */
	private static final boolean containsAncestorOrSelf(List<Node> nodes, Node node) {
		// Despite the name, only strict ancestors are tested, never node itself. The climb stops
		// at a Document, which is never matched.
		Node parent = node.getParent();

		if (parent == null || parent instanceof Document) {
			return false;
		} else if (nodes.contains(parent)) {
			return true;
		} else {
			return containsAncestorOrSelf(nodes, parent);
		}
	}

	/**
	 * nodes must not be empty, or nodes[0] throws. The first pass pairs nodes[0] with itself. The
	 * result is null when the nodes share no ancestor.
	 */
	public static final Node commonAncestor(Node... nodes) {
		Node candidate = nodes[0];

		for (Node node : nodes) {
			candidate = findCommonAncestor(candidate, node);
		}

		return candidate;
	}

	private static final Node findCommonAncestor(Node node1, Node node2) {
		Node lastCommonAncestor = null;

		Node[] path1 = asNodePath(node1);
		Node[] path2 = asNodePath(node2);

		int limit = Math.min(path1.length, path2.length);

		// Paths run root first and are compared by identity. For [D, A, B] and [D, A, C] the last
		// match is A.
		for (int i = 0; i < limit && path1[i] == path2[i]; i++) {
			lastCommonAncestor = path1[i];
		}

		return lastCommonAncestor;
	}

	private static final Node[] asNodePath(Node node) {
		LinkedList<Node> path = new LinkedList<Node>();

		for (Node n = node; n != null; n = n.getParent()) {
			path.addFirst(n);
		}

		return path.toArray(new Node[] {});
	}

	/**
	 * Check if a node is inside an element and is an Attribute of the Element
	 * 
	 * @param target, the element in which the node is contained
	 * @param node, the attribute to check
	 * 
	 * @return Wheather the attribute is inside the element
	 */
	private static boolean containsInternalAttribute(Node target, Node node) {
		if (target instanceof Element && node instanceof Attribute && ((Element) target).isInternalAttribute((Attribute) node)) {
			return true;
		}

		return false;
	}

	/**
	 * Get the first Attribute in a list which is inside the element
	 * 
	 * @param target, the element in which the attributes are contained
	 * @param nodes, the attributes to check
	 * 
	 * @return The attribute found in the Element (null if none)
	 */
	public static Node getFirstInternalAttr(Node target, List<Node> nodes) {
		for (Node node : nodes) {
			if (containsInternalAttribute(target, node)) {
				return node;
			}

		}

		return null;
	}

	/**
	 * Get the previous visible element for the node
	 * 
	 * @param target, the node to check for a predecessor if this is an element
	 * @param node, the Node to be checked for an attribute
	 * 
	 * @return The source element
	 */
	public static Node getPreviousElementForInternalAttr(Node target, Node node) {
		Node n = target;

		// Needs an active editor. Steps back through visible nodes until it reaches an Element
		// that does not hold node as an internal attribute.
		while (containsInternalAttribute(n, node) || !(n instanceof Element)) {
			n = Executor.getActiveEditor().getLineViewer().targetViewer.getPreviousVisible(n);
		}

		return n;
	}

	/**
	 * Get the next visible element for the node
	 * 
	 * @param target, the node to check for a successor if this is an element
	 * @param node, the Node to be checked fr an attribute
	 * 
	 * @return The next visible element
	 */
	public static Node getNextElementForInternalAttr(Node target, Node node) {
		Node n = target;

		while (containsInternalAttribute(n, node) || !(n instanceof Element)) {
			n = Executor.getActiveEditor().getLineViewer().targetViewer.getNextVisible(n);
		}

		return n;
	}
}
