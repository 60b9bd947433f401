// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.algorithms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Walks trees given by their roots and a function that gives a node's children.
 */
public final class Trees {

	private Trees() {
	}

	/**
	 * @return every node of the trees, each before its children, in the order of the roots and children
	 */
	public static <T> List<T> treeAsFlatList(Collection<? extends T> roots, Function<T, ? extends Collection<? extends T>> children) {
		List<T> nodes = new ArrayList<>();
		for (T root : roots) {
			nodes.add(root);
			nodes.addAll(treeAsFlatList(children.apply(root), children));
		}
		return nodes;
	}
}
