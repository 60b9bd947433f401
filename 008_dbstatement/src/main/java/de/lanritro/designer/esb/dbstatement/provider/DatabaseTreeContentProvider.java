/*
 * Supplies the database structure tree to a JFace TreeViewer. The viewer asks for the input's
 * elements, then walks each node's children through IDatabaseNode and climbs parents the same way.
 * Any element that is not a node is treated as a leaf with no parent.
 */
package de.lanritro.designer.esb.dbstatement.provider;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.database.IDatabaseNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the database structure tree: the input is a data source, whose schemas are the roots, or an array of
 * roots.
 */
public class DatabaseTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		if (input instanceof DataSource) {
			return ((DataSource) input).getChildren().toArray();
		}
		// An array input is shown as given, and any other input yields an empty tree.
		return input instanceof Object[] ? (Object[]) input : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parent) {
		return parent instanceof IDatabaseNode ? ((IDatabaseNode<?, ?>) parent).getChildren().toArray() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof IDatabaseNode ? ((IDatabaseNode<?, ?>) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Kept in step with getChildren, so an expand arrow appears only where children will come
		// back.
		return element instanceof IDatabaseNode && !((IDatabaseNode<?, ?>) element).getChildren().isEmpty();
	}
}
