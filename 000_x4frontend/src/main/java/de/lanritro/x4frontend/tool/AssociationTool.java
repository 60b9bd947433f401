/*
 * Connection creation tool whose factory makes ASSOCIATION connection models; GEF's
 * ConnectionCreationTool does the clicking and the feedback.
 */
package de.lanritro.x4frontend.tool;

import org.eclipse.gef.tools.ConnectionCreationTool;

import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;

/**
 * Draws a association (a dotted line from an artefact) from one component to another.
 */
public class AssociationTool extends ConnectionCreationTool {

	public AssociationTool() {
		super(new ConnectionModelFactory(ConnectionType.ASSOCIATION));
	}
}
