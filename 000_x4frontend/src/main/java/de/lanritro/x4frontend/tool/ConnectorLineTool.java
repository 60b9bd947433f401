/*
 * Connection creation tool whose factory makes CONNECTOR connection models; GEF's
 * ConnectionCreationTool does the clicking and the feedback.
 */
package de.lanritro.x4frontend.tool;

import org.eclipse.gef.tools.ConnectionCreationTool;

import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;

/**
 * Draws a connector line (a plain line that joins drawn shapes) from one component to another.
 */
public class ConnectorLineTool extends ConnectionCreationTool {

	public ConnectorLineTool() {
		super(new ConnectionModelFactory(ConnectionType.CONNECTOR));
	}
}
