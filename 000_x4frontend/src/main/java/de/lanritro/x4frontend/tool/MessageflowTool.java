/*
 * Connection creation tool whose factory makes MESSAGE_FLOW connection models; GEF's
 * ConnectionCreationTool does the clicking and the feedback.
 */
package de.lanritro.x4frontend.tool;

import org.eclipse.gef.tools.ConnectionCreationTool;

import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;

/**
 * Draws a message flow (a dashed line between pools) from one component to another.
 */
public class MessageflowTool extends ConnectionCreationTool {

	public MessageflowTool() {
		super(new ConnectionModelFactory(ConnectionType.MESSAGE_FLOW));
	}
}
