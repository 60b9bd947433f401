/*
 * Builds the figure for a connection between two components and lets its ends be dragged to other
 * components or the whole connection be deleted. The look is chosen once, from the model's type,
 * when the figure is first made.
 */
package de.lanritro.x4frontend.editor.processdesigner.parts;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.swt.SWT;

import de.lanritro.x4frontend.editor.processdesigner.policies.ConnectionDeleteEditPolicy;
import de.lanritro.x4frontend.model.component.ConnectionModel;

/**
 * A connection: a line drawn as its type wants it. A sequence flow is solid with a filled arrow, a message flow
 * dashed with an open arrow, an association dotted and a connector line plain.
 */
public class ConnectionEditPart extends AbstractConnectionEditPart {

	@Override
	protected IFigure createFigure() {
		PolylineConnection line = new PolylineConnection();
		// One arrow is made for every type, but only the sequence and message flow cases attach
		// it; an association or any other type ends without a head.
		PolygonDecoration arrow = new PolygonDecoration();
		switch (((ConnectionModel) getModel()).getType()) {
		case SEQUENCE:
			arrow.setBackgroundColor(ColorConstants.black);
			line.setTargetDecoration(arrow);
			break;
		case MESSAGE_FLOW:
			line.setLineStyle(SWT.LINE_DASH);
			arrow.setBackgroundColor(ColorConstants.white);
			line.setTargetDecoration(arrow);
			break;
		case ASSOCIATION:
			line.setLineStyle(SWT.LINE_DOT);
			break;
		// Every type not named above keeps the default solid line with no decoration.
		default:
			break;
		}
		return line;
	}

	@Override
	protected void createEditPolicies() {
		// Shows the end handles of a selected connection and turns a drag of one end into a
		// reconnect request, which the component at the new end answers.
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionDeleteEditPolicy());
	}
}
