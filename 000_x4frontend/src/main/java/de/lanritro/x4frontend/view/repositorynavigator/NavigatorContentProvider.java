/*
 * Feeds the navigator's TreeViewer from NavigatorTreeItem objects: the input list gives the roots,
 * and each item's own child list and parent link give the rest.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

/**
 * The content of a tree of repository items: its input is the list of root items.
 */
public class NavigatorContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		// The input must be a List, such as the one NavigatorTree.build returns; other types throw
		// ClassCastException.
		return ((List<?>) input).toArray();
	}

	@Override
	public Object[] getChildren(Object element) {
		return ((NavigatorTreeItem) element).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		// Null for a project item, which is a root.
		return ((NavigatorTreeItem) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		return !((NavigatorTreeItem) element).getChildren().isEmpty();
	}
}
