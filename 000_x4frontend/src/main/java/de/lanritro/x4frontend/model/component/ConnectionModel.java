/*
 * Models a typed line between two components. The line is kept alive only by its ends: connect,
 * disconnect and reconnect add it to or remove it from the source's and target's connection lists,
 * and those changes fire the component events.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4frontend.model.ModelElement;

/**
 * A line from one component to another: the sequence flow, or one of the BPM artefact lines.
 */
public class ConnectionModel extends ModelElement {

	/** The kinds of line. */
	public enum ConnectionType {
		SEQUENCE, MESSAGE_FLOW, ASSOCIATION, CONNECTOR
	}

	private final ConnectionType type;
	private ComponentModel source;
	private ComponentModel target;

	public ConnectionModel(ConnectionType type) {
		this.type = type;
	}

	public ConnectionType getType() {
		return type;
	}

	public ComponentModel getSource() {
		return source;
	}

	public ComponentModel getTarget() {
		return target;
	}

	/**
	 * Joins the ends, leaving the ones it joined before.
	 */
	public void connect(ComponentModel newSource, ComponentModel newTarget) {
		// Detaching first means a reconnected line never stays listed at its old ends.
		disconnect();
		source = newSource;
		target = newTarget;
		source.addConnection(this);
		target.addConnection(this);
	}

	/**
	 * Leaves both ends; {@link #reconnect()} joins them again.
	 */
	public void disconnect() {
		// Source is null only before the first connect; disconnect keeps source and target, so
		// reconnect can rejoin the same ends.
		if (source != null) {
			source.removeConnection(this);
			target.removeConnection(this);
		}
	}

	/**
	 * Adds the line back to the ends it kept; before any connect both ends are null and this
	 * fails.
	 */
	public void reconnect() {
		source.addConnection(this);
		target.addConnection(this);
	}
}
