/*
 * Works with the same layout policy as the process, so components can be created, moved and
 * resized inside it and dragged in from elsewhere. The child edit parts come from the container's
 * children list, and their figures go into the frame's content pane rather than onto the frame
 * itself.
 */
package de.lanritro.x4frontend.editor.processdesigner.parts;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

import de.lanritro.x4frontend.editor.processdesigner.figures.ContainerFigure;
import de.lanritro.x4frontend.editor.processdesigner.policies.ProcessLayoutEditPolicy;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.ContainerModel;

/**
 * A pool or group: a frame that shows the components it holds, which can be placed in it and moved in and out.
 */
public class ContainerEditPart extends ComponentEditPart {

	public ContainerModel getContainer() {
		return (ContainerModel) getModel();
	}

	@Override
	protected IFigure createFigure() {
		// The flag is false only for a pool and true for every other container.
		return new ContainerFigure(!(getModel() instanceof PoolModel));
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		// The parent's policies are installed first, so this role is added on top of the component
		// behaviour rather than replacing it.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ProcessLayoutEditPolicy());
	}

	@Override
	public IFigure getContentPane() {
		// Child figures are added here, so they sit inside the frame and not over its border or
		// title.
		return ((ContainerFigure) getFigure()).getContentPane();
	}

	@Override
	protected List<?> getModelChildren() {
		return getContainer().getChildren();
	}

	@Override
	protected void refreshVisuals() {
		((ContainerFigure) getFigure()).setName(getContainer().getName());
		// The frame's name is set before the inherited refresh does its own updates.
		super.refreshVisuals();
	}
}
