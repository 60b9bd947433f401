/*
 * Feeds the statement tree viewer from IStatementNode. Roots come from an array input, and each
 * node supplies its own children and parent.
 */
package de.lanritro.designer.esb.dbstatement.provider;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the statement tree: the input is an array of root nodes; a node's children are its nodes and its
 * properties (map entries, shown as leaves).
 */
public class StatementTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		// Any input other than an array gives an empty tree.
		return input instanceof Object[] ? (Object[]) input : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parent) {
		return parent instanceof IStatementNode ? ((IStatementNode) parent).getChildren().toArray() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// The parent is an Optional, so a root node reports null, which tells the viewer that it
		// is top-level.
		return element instanceof IStatementNode ? ((IStatementNode) element).getParent().orElse(null) : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Children come as a stream, so findAny stops at the first child instead of collecting
		// them all as getChildren does.
		return element instanceof IStatementNode && ((IStatementNode) element).getChildren().findAny().isPresent();
	}
}
