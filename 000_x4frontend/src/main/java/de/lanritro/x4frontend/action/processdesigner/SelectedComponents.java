/*
 * Filters a selection down to component models, leaving out the process itself and any component
 * with a selected ancestor, so that the contents of a selected container are not taken twice.
 */
package de.lanritro.x4frontend.action.processdesigner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

/**
 * The components among the selected edit parts of a diagram.
 */
final class SelectedComponents {

	private SelectedComponents() {
	}

	/**
	 * @return the selected components, without those inside a selected container (they go with it)
	 */
	static List<ComponentModel> of(List<?> selectedObjects) {
		List<ComponentModel> selected = new ArrayList<>();
		for (Object object : selectedObjects) {
			// The process model is left out even though it is a ComponentModel, so selecting only
			// the canvas yields an empty list.
			if (object instanceof EditPart && ((EditPart) object).getModel() instanceof ComponentModel
					&& !(((EditPart) object).getModel() instanceof WorkflowProcessModel)) {
				selected.add((ComponentModel) ((EditPart) object).getModel());
			}
		}
		selected.removeIf(component -> {
			// Walks all ancestors, not just the parent, so a component two levels inside a
			// selected container is dropped too; contains compares with the list's equals.
			for (ContainerModel parent = component.getParent(); parent != null; parent = parent.getParent()) {
				if (selected.contains(parent)) {
					return true;
				}
			}
			return false;
		});
		return selected;
	}
}
