package de.lanritro.designer.esb.xsl.common;

import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Some generic util methods.
 * 
 * 
 */
public class Utils {

	/**
	 * Gets the list of {@link Node}s stored as data of the given
	 * {@link TreeItem}s.
	 * 
	 * @param items
	 *            the {@link TreeItem}s in the tree
	 * @return a list of {@link Node}s
	 */
	public static List<Node> getNodes(List<TreeItem> items) {

		List<Node> nodes = new LinkedList<Node>();
		for (TreeItem item : items) {
			// Each item's data must be a Node or the cast throws. Item order is kept.
			nodes.add((Node) item.getData());
		}
		return nodes;
	}

	/**
	 * Gets a prefix that is not yet used in the given namespace context,
	 * preferring the given node prefix if it is free.
	 * 
	 * @param nsContext
	 *            the context of namespace declarations
	 * @param nodePrefix
	 *            the preferred prefix
	 * @return the prefix to use
	 */
	public static String getNewPrefix(Map<String, Namespace> nsContext,
			String nodePrefix) {

		HashSet<String> prefixes = new HashSet<String>();
		// The map is keyed by URI, so prefixes are gathered from the values.
		for (Namespace namespace : nsContext.values()) {
			prefixes.add(namespace.getPrefix());
		}

		// A null, empty or already used preferred prefix falls back to the first free "nsN",
		// counting from 1. With ns1 and ns2 taken, this returns "ns3".
		if ((nodePrefix == null) || nodePrefix.isEmpty()
				|| (prefixes.contains(nodePrefix))) {
			int i = 1;
			boolean foundPrefix = false;
			while (!foundPrefix) {
				String prefix = "ns" + i;
				if (prefixes.contains(prefix)) {
					i++;
				} else {
					foundPrefix = true;
				}
			}
			return "ns" + i;
		} else {
			return nodePrefix;
		}

	}

	/**
	 * Gets namespace declarations in the scope of a certain XML node.
	 * 
	 * @param target
	 *            the {@link Node} where to search for namespaces
	 * @return the in scope namespaces
	 */
	public static Map<String, Namespace> targetNSContext(Node target) {

		Map<String, Namespace> nsContext = new HashMap<String, Namespace>();
		// A non-element target, such as an attribute, starts at its parent, which must then be an
		// Element.
		Node current = target instanceof Element ? target : target.getParent();
		do {
			for (Namespace ns : ((Element) current).getNamespaces()) {
				// Keyed by URI while walking outward, so for the same URI an outer declaration
				// replaces the inner one.
				nsContext.put(ns.getUri(), ns);
			}
			current = current.getParent();
		} while (current instanceof Element);
		return nsContext;
	}
}
