/*
 * Controls one ComponentModel on a diagram: it picks the figure for the model's type, keeps that
 * figure in step by listening to the model, and supplies anchors for connections. Model property
 * events drive refreshes of connections, children or visuals. A visuals refresh pushes the model's
 * icon, name and bounds into the figure and the parent's layout. The listener lives only between
 * activate and deactivate. A double click resolves the model's process path against the edited
 * file's project and opens that file in a background job.
 */
package de.lanritro.x4frontend.editor.processdesigner.parts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.EllipseAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.editor.processdesigner.figures.ComponentFigure;
import de.lanritro.x4frontend.editor.processdesigner.figures.ShapeFigure;
import de.lanritro.x4frontend.editor.processdesigner.figures.ShapeFigure.Outline;
import de.lanritro.x4frontend.editor.processdesigner.policies.ComponentDeleteEditPolicy;
import de.lanritro.x4frontend.editor.processdesigner.policies.ComponentNodeEditPolicy;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.component.bpm.artefact.Annotation;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * A component of a diagram: its icon (in the process's icon size) and name, or the outline of a drawn shape, at its
 * bounds; the end of its connections. A double click opens the process it calls, if it calls one.
 */
public class ComponentEditPart extends AbstractGraphicalEditPart implements NodeEditPart, PropertyChangeListener {

	/**
	 * Casts the model, so this part only works for ComponentModel models.
	 */
	public ComponentModel getComponent() {
		return (ComponentModel) getModel();
	}

	@Override
	protected IFigure createFigure() {
		// The types are checked in this order and the first match wins; any model that is none of
		// these shapes gets an icon-and-name figure.
		ComponentModel component = getComponent();
		if (component instanceof Rectangle) {
			return new ShapeFigure(Outline.RECTANGLE);
		}
		if (component instanceof Ellipse) {
			return new ShapeFigure(Outline.ELLIPSE);
		}
		if (component instanceof Text) {
			return new ShapeFigure(Outline.TEXT);
		}
		if (component instanceof Annotation) {
			return new ShapeFigure(Outline.ANNOTATION);
		}
		if (component instanceof BlockArrowModel) {
			return new ShapeFigure(Outline.BLOCK_ARROW);
		}
		return new ComponentFigure();
	}

	@Override
	protected void createEditPolicies() {
		// Delete requests go to the component role, and connection requests go to the node role.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentDeleteEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ComponentNodeEditPolicy());
	}

	@Override
	public void activate() {
		// The listener is added only once the part is active, and deactivate removes it before the
		// rest of deactivation, so model events reach only an active part.
		super.activate();
		getComponent().addPropertyChangeListener(this);
	}

	@Override
	public void deactivate() {
		getComponent().removePropertyChangeListener(this);
		super.deactivate();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		// Connection and children events rebuild only those lists; every other property, such as
		// name or bounds, refreshes the visuals.
		if (ComponentModel.PROP_SOURCE_CONNECTIONS.equals(property)) {
			refreshSourceConnections();
		} else if (ComponentModel.PROP_TARGET_CONNECTIONS.equals(property)) {
			refreshTargetConnections();
		} else if (ContainerModel.PROP_CHILDREN.equals(property)) {
			refreshChildren();
		} else {
			refreshVisuals();
		}
	}

	@Override
	protected void refreshVisuals() {
		// Only these two figure types take a name, and only the component figure takes an icon,
		// whose size is looked up for each use. The layout constraint is set for every figure,
		// which requires the parent part to be graphical.
		IFigure figure = getFigure();
		if (figure instanceof ComponentFigure) {
			((ComponentFigure) figure).setIcon(getComponent().getIcon(getIconSize()).getImage(), getIconSize());
			((ComponentFigure) figure).setName(getComponent().getName());
		} else if (figure instanceof ShapeFigure) {
			((ShapeFigure) figure).setName(getComponent().getName());
		}
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, getComponent().getBounds());
	}

	/**
	 * @return the icon size of the process the component is in
	 */
	protected int getIconSize() {
		// Walks up to the nearest enclosing workflow process; a component with no such ancestor,
		// such as one not yet in a process, gets 32.
		for (ContainerModel parent = getComponent().getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof WorkflowProcessModel) {
				return ((WorkflowProcessModel) parent).getIconSize();
			}
		}
		return 32;
	}

	@Override
	protected List<?> getModelSourceConnections() {
		// The model's own lists are returned, so each refresh matches connection parts to what the
		// model holds at that moment.
		return getComponent().getSourceConnections();
	}

	@Override
	protected List<?> getModelTargetConnections() {
		return getComponent().getTargetConnections();
	}

	/**
	 * @return the anchor of the connections: the icon's box, or the outline of an ellipse or shape
	 */
	protected ConnectionAnchor getAnchor() {
		// A new anchor is made on each call, tied to the current figure. Component connections end
		// at the icon's box, not at the name beneath it; ellipses use an elliptical anchor, and
		// other shapes use their bounding box.
		IFigure figure = getFigure();
		if (figure instanceof ComponentFigure) {
			return new ChopboxAnchor(((ComponentFigure) figure).getIconFigure());
		}
		return getComponent() instanceof Ellipse ? new EllipseAnchor(figure) : new ChopboxAnchor(figure);
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		// All four anchor queries, for existing connections and for ones being created, get the
		// same kind of anchor.
		return getAnchor();
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return getAnchor();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return getAnchor();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return getAnchor();
	}

	/**
	 * Opens the process the component calls (a sub-process, nested process or landscape element) on a double
	 * click.
	 */
	@Override
	public void performRequest(Request request) {
		// The path is read for every request but used only for open requests.
		String path = getComponent().getPropertyValue(ComponentModel.PROP_PROCESS_PATH);
		// Only an open request on a component with a path, in an editor whose domain exposes its
		// editor part, is acted on; all other requests are ignored here.
		if (RequestConstants.REQ_OPEN.equals(request.getType()) && path != null && getViewer().getEditDomain() instanceof DefaultEditDomain) {
			RepositoryFile file = ((DefaultEditDomain) getViewer().getEditDomain()).getEditorPart().getEditorInput().getAdapter(RepositoryFile.class);
			// An editor input that does not adapt to a repository file leaves the double click
			// without effect.
			if (file != null) {
				Project project = file.getProject();
				// The path is split on slashes into segments within the editor file's project, so
				// a/b becomes the segments a and b.
				RepositoryPath called = new RepositoryPath(project.getRepository(), project.getName(), false, path.split("/")); //$NON-NLS-1$
				// Opening runs as a scheduled job, so the double click returns at once.
				new OpenX4FileJob(new RepositoryFile(project, called)).schedule();
			}
		}
	}
}
