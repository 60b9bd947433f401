/*
 * Chooses the edit part class for each model object GEF meets while building a process diagram,
 * and gives the model to the part before returning it.
 */
package de.lanritro.x4frontend.editor.processdesigner.parts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * Makes the edit part of each element of a process diagram.
 */
public class ProcessDesignerEditPartFactory implements EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part;
		// The tests run in order and the first match wins, so a model that is of two of these
		// types gets the earlier part. Any model that matches none becomes a plain
		// ComponentEditPart.
		if (model instanceof WorkflowProcessModel) {
			part = new ProcessEditPart();
		} else if (model instanceof ConnectionModel) {
			part = new ConnectionEditPart();
		} else if (model instanceof PointListShape) {
			part = new PointListShapeEditPart();
		} else if (model instanceof ContainerModel) {
			part = new ContainerEditPart();
		} else {
			part = new ComponentEditPart();
		}
		// The part's own getModel casts depend on this model being set before GEF activates it.
		part.setModel(model);
		return part;
	}
}
