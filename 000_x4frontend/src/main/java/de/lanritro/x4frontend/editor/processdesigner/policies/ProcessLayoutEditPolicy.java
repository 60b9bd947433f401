/*
 * Turns creation, move, resize and reparent requests on a process or container into model
 * commands. The host's model is the container that receives the command. A null result tells GEF
 * the request is refused, and GEF then shows the not-allowed cursor. Child figures that are
 * ComponentFigures get no resize handles. A pure move or a reparent always keeps the size stored
 * in the model, whatever size the drag feedback carries.
 */
package de.lanritro.x4frontend.editor.processdesigner.policies;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.ui.IEditorPart;

import de.lanritro.x4frontend.command.CreateComponentCommand;
import de.lanritro.x4frontend.command.ReparentComponentCommand;
import de.lanritro.x4frontend.command.SetBoundsCommand;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.editor.processdesigner.figures.ComponentFigure;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ContainerModel;

/**
 * Places components in a process or container: new ones from the palette (those the editor allows), moved and
 * resized ones, and ones moved in from another container. A component shown by its icon keeps its natural size.
 */
public class ProcessLayoutEditPolicy extends XYLayoutEditPolicy {

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// ComponentFigure children can only be moved; every other figure can also be resized.
		return ((GraphicalEditPart) child).getFigure() instanceof ComponentFigure ? new NonResizableEditPolicy() : new ResizableEditPolicy();
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		// Palette entries whose new object is not a ComponentModel are refused.
		if (!(request.getNewObject() instanceof ComponentModel)) {
			return null;
		}
		ComponentModel component = (ComponentModel) request.getNewObject();
		IEditorPart editor = getEditor();
		// The drop check runs only inside a ProcessDesignerEditor; in any other editor, or with no
		// editor, every component is allowed.
		if (editor instanceof ProcessDesignerEditor && !((ProcessDesignerEditor) editor).isDropAllowed(component)) {
			return null;
		}
		// The rectangle is the drop position relative to this container, as the XY layout policy
		// works it out.
		return new CreateComponentCommand(getContainer(), component, (Rectangle) getConstraintFor(request));
	}

	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
		ComponentModel component = (ComponentModel) child.getModel();
		Rectangle bounds = (Rectangle) constraint;
		// A zero size delta means the child was only moved, so the stored size is kept. For
		// example, dragging a 32x32 component to (40, 60) gives bounds (40, 60, 32, 32), even if
		// the constraint carries another size.
		if (request.getSizeDelta().width == 0 && request.getSizeDelta().height == 0) {
			bounds = new Rectangle(bounds.getLocation(), component.getBounds().getSize());
		}
		return new SetBoundsCommand(component, bounds);
	}

	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		// This variant has no request to inspect, so it uses the constraint unchanged.
		return new SetBoundsCommand((ComponentModel) child.getModel(), (Rectangle) constraint);
	}

	@Override
	protected Command createAddCommand(EditPart child, Object constraint) {
		ComponentModel component = (ComponentModel) child.getModel();
		// Only the location comes from the drop. A component moved in from another container keeps
		// its size, for example 100x40 dropped at (10, 20) becomes (10, 20, 100, 40).
		Rectangle bounds = new Rectangle(((Rectangle) constraint).getLocation(), component.getBounds().getSize());
		return new ReparentComponentCommand(component, getContainer(), bounds);
	}

	private ContainerModel getContainer() {
		return (ContainerModel) getHost().getModel();
	}

	private IEditorPart getEditor() {
		// Null when the viewer's domain is not a DefaultEditDomain, which turns off the drop check
		// in getCreateCommand.
		return getHost().getViewer().getEditDomain() instanceof DefaultEditDomain
				? ((DefaultEditDomain) getHost().getViewer().getEditDomain()).getEditorPart()
				: null;
	}
}
