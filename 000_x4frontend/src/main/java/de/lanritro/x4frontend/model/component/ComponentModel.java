/*
 * Holds what every diagram component shares: an id, a name, bounds relative to its parent, the
 * parent container, and the incoming and outgoing connection lists. Each change reports an event
 * under one of the PROP_ names, so figures can follow the model. ContainerModel sets the parent,
 * and ConnectionModel keeps the connection lists through the package-private add and remove
 * methods. Subclasses supply the icons and the process kinds they belong to.
 */
package de.lanritro.x4frontend.model.component;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.draw2d.geometry.Rectangle;

import de.lanritro.x4frontend.model.ModelElement;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A component of a process diagram: a named box at its bounds, shown with its icon, joined to others by
 * connections. A subclass is one kind of component; the palette creates it with its no-argument constructor (or
 * its type constructor), the parser reads it and the writer saves it.
 */
public abstract class ComponentModel extends ModelElement {

	/**
	 * Event names fired by this class; views match them to know which part of the component
	 * changed.
	 */
	public static final String PROP_BOUNDS = "bounds"; //$NON-NLS-1$
	public static final String PROP_NAME = "name"; //$NON-NLS-1$
	public static final String PROP_SOURCE_CONNECTIONS = "sourceConnections"; //$NON-NLS-1$
	public static final String PROP_TARGET_CONNECTIONS = "targetConnections"; //$NON-NLS-1$
	/**
	 * The named property that holds the project-relative path of the process file a component calls or stands for
	 * (a BPM activity's sub-process, a WRF nested process, a landscape element's process).
	 */
	public static final String PROP_PROCESS_PATH = "process.path"; //$NON-NLS-1$

	/**
	 * Each new component gets a random id; the parser replaces it with the file's id when it can
	 * keep that one.
	 */
	private String id = UUID.randomUUID().toString();
	private String name = ""; //$NON-NLS-1$
	/**
	 * Until bounds are set, the component sits at the origin with its preferred size.
	 */
	private Rectangle bounds = new Rectangle(0, 0, -1, -1);
	/**
	 * Null for a component in no container; only ContainerModel sets it, as it adds or removes the
	 * child.
	 */
	private ContainerModel parent;
	private final List<ConnectionModel> sourceConnections = new ArrayList<>();
	private final List<ConnectionModel> targetConnections = new ArrayList<>();

	/**
	 * @return the icons of this component, by size: large (48), normal (32), small (24) and tiny (16)
	 */
	public abstract Icons[] getIcons();

	/**
	 * @return the kinds of process this component can be placed in
	 */
	public abstract ProcessType[] getProcessTypes();

	/**
	 * @param iconSize the process's icon size: 48, 32, 24 or 16 (any other gives the normal icon)
	 * @return the icon of that size, from {@link #getIcons()}
	 */
	public Icons getIcon(int iconSize) {
		// A size of 48 maps to index 0, 24 to index 2 and 16 to index 3; 32 and any other size,
		// such as 20, map to index 1.
		switch (iconSize) {
		case 48:
			return getIcons()[0];
		case 24:
			return getIcons()[2];
		case 16:
			return getIcons()[3];
		default:
			return getIcons()[1];
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange(PROP_NAME, old, name);
	}

	/**
	 * @return the bounds in the parent; a width or height of -1 means the figure's preferred size
	 */
	public Rectangle getBounds() {
		// A copy, so a caller that changes the rectangle cannot move the component without
		// setBounds and its event.
		return bounds.getCopy();
	}

	public void setBounds(Rectangle bounds) {
		Rectangle old = this.bounds;
		// The stored rectangle is a copy, so the caller can keep changing its own rectangle
		// afterwards.
		this.bounds = bounds.getCopy();
		firePropertyChange(PROP_BOUNDS, old, bounds);
	}

	public ContainerModel getParent() {
		return parent;
	}

	/**
	 * Package-private, so only ContainerModel sets it, keeping the parent consistent with the
	 * container's child list.
	 */
	void setParent(ContainerModel parent) {
		this.parent = parent;
	}

	/**
	 * The live list; ConnectionModel changes it only through addConnection and removeConnection,
	 * which fire the events.
	 */
	public List<ConnectionModel> getSourceConnections() {
		return sourceConnections;
	}

	public List<ConnectionModel> getTargetConnections() {
		return targetConnections;
	}

	/**
	 * The side is chosen by the connection's source, so ConnectionModel sets source and target
	 * before it calls this on either end.
	 */
	void addConnection(ConnectionModel connection) {
		if (connection.getSource() == this) {
			sourceConnections.add(connection);
			firePropertyChange(PROP_SOURCE_CONNECTIONS, null, connection);
		} else {
			targetConnections.add(connection);
			firePropertyChange(PROP_TARGET_CONNECTIONS, null, connection);
		}
	}

	/**
	 * Checks both lists on its own, so one call removes the connection from whichever lists hold
	 * it, and fires an event for each removal.
	 */
	void removeConnection(ConnectionModel connection) {
		if (sourceConnections.remove(connection)) {
			firePropertyChange(PROP_SOURCE_CONNECTIONS, connection, null);
		}
		if (targetConnections.remove(connection)) {
			firePropertyChange(PROP_TARGET_CONNECTIONS, connection, null);
		}
	}
}
