/*
 * GEF creation factory for the connection tools. Each request gets a fresh ConnectionModel of the
 * fixed type, and the type itself is reported as the request's object type.
 */
package de.lanritro.x4frontend.tool;

import org.eclipse.gef.requests.CreationFactory;

import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;

/**
 * Makes the connections of one type that a connection tool draws.
 */
public class ConnectionModelFactory implements CreationFactory {

	private final ConnectionType type;

	public ConnectionModelFactory(ConnectionType type) {
		this.type = type;
	}

	@Override
	public Object getNewObject() {
		return new ConnectionModel(type);
	}

	@Override
	public Object getObjectType() {
		return type;
	}
}
