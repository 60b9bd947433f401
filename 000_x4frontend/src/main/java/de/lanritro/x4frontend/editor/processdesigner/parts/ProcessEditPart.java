/*
 * Acts as the root of a process diagram: a free-form layer with no fixed size, holding one figure
 * for each child of the process. While active, it listens to the process model. It refreshes its
 * children when the children list changes, and refreshes everything when the icon size changes.
 * activate and deactivate must come in pairs, so the listener and the model's link back to this
 * part never outlive the part.
 */
package de.lanritro.x4frontend.editor.processdesigner.parts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

import de.lanritro.x4frontend.editor.processdesigner.policies.ProcessLayoutEditPolicy;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

/**
 * The diagram of a process: the free-form layer that holds its components' figures.
 */
public class ProcessEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

	public WorkflowProcessModel getProcess() {
		return (WorkflowProcessModel) getModel();
	}

	@Override
	protected IFigure createFigure() {
		FreeformLayer layer = new FreeformLayer();
		layer.setLayoutManager(new FreeformLayout());
		// Leaves 5 pixels of margin around the diagram's content.
		layer.setBorder(new MarginBorder(5));
		return layer;
	}

	@Override
	protected void createEditPolicies() {
		// The root policy refuses requests to delete the diagram itself.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
		// The same layout policy as containers use, so components can be placed directly on the
		// process.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ProcessLayoutEditPolicy());
	}

	@Override
	protected List<?> getModelChildren() {
		return getProcess().getChildren();
	}

	@Override
	public void activate() {
		// super.activate runs first, so the children are activated before model events can reach
		// this part.
		super.activate();
		getProcess().addPropertyChangeListener(this);
		// Gives the model a way back to its diagram part.
		getProcess().setEditPart(this);
	}

	@Override
	public void deactivate() {
		getProcess().removePropertyChangeListener(this);
		// The link is cleared only if it still points to this part, so another part that has since
		// taken over the process keeps its link.
		if (getProcess().getEditPart() == this) {
			getProcess().setEditPart(null);
		}
		super.deactivate();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// A change to the children only adds or removes child parts. An icon size change can alter
		// every figure, so it needs the deep refresh below.
		if (ContainerModel.PROP_CHILDREN.equals(event.getPropertyName())) {
			refreshChildren();
		} else if (WorkflowProcessModel.PROP_ICON_SIZE.equals(event.getPropertyName())) {
			refresh();
		}
	}

	/**
	 * Shows the diagram anew, with every figure in it.
	 */
	@Override
	public void refresh() {
		super.refresh();
		// super.refresh updates only this part's visuals and the list of its direct children, so
		// the recursion also refreshes every nested part, such as components inside pools.
		refreshDescendants(this);
	}

	/**
	 * Depth-first, and each part is refreshed before its own children.
	 */
	private static void refreshDescendants(EditPart part) {
		for (Object child : part.getChildren()) {
			((EditPart) child).refresh();
			refreshDescendants((EditPart) child);
		}
	}
}
