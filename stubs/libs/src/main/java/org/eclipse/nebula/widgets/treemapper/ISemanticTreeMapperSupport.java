// Stand-in for Nebula TreeMapper (org.eclipse.nebula.widgets.treemapper), which is not on Maven Central: the members called.
package org.eclipse.nebula.widgets.treemapper;

/**
 * Makes the mapping objects of a tree mapper and tells which items they link.
 *
 * @param <M> the mapping objects
 * @param <L> the items of the left tree
 * @param <R> the items of the right tree
 */
public interface ISemanticTreeMapperSupport<M, L, R> {

	/**
	 * @return a new mapping that links the two items
	 */
	M createSemanticMappingObject(L leftItem, R rightItem);

	L resolveLeftItem(M semanticMappingObject);

	R resolveRightItem(M semanticMappingObject);
}
