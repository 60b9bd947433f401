/*
 * Reports the check state of TaskBusinessData elements straight from their own checked flag.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.provider;

import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;

import org.eclipse.jface.viewers.ICheckStateProvider;

public class TaskDataCheckStateProvider implements ICheckStateProvider {

	@Override
	public boolean isChecked(Object element) {
		return ((TaskBusinessData) element).isChecked();
	}

	@Override
	public boolean isGrayed(Object element) {
		// No element is ever shown grayed.
		return false;
	}

}
