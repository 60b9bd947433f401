/*
 * Gives a JFace tree viewer its structure: the input is a list whose items are the roots, and
 * every element is treated as TaskBusinessData for its children and its parent.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.provider;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;

/**
 * Shows a human task's business data: its categories, with their groups and features below them.
 */
public class TaskDataTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be a List, or the cast fails with ClassCastException.
		return ((List<?>) inputElement).toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return ((TaskBusinessData) parentElement).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return ((TaskBusinessData) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		// An element counts as having children exactly when its child list isn't empty.
		return !((TaskBusinessData) element).getChildren().isEmpty();
	}
}
