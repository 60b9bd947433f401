/*
 * Gives a tree viewer a one-level tree: the input list's items are the roots, and none of them has
 * a parent or children.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.provider;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Shows a list of human task actions as a flat tree: one entry per action, none with children.
 */
public class ActionTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be a List; an empty list shows an empty tree.
		return ((List<?>) inputElement).toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// There is no parent, since every element is a root.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
