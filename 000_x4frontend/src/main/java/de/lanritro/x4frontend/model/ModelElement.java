/*
 * Gives every process element a listener list and an ordered map of named text properties.
 * Subclasses report their own changes through firePropertyChange, and every property write reports
 * PROP_PROPERTIES. All access to the listener support goes through listeners(), which rebuilds it
 * when it is missing.
 */
package de.lanritro.x4frontend.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element of a process model: it tells listeners of its changes and keeps named text properties, which are
 * saved with it.
 */
public abstract class ModelElement {

	/** The property event of a change to the named text properties. */
	public static final String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	/**
	 * Transient, so an instance that did not run this initializer finds it null; listeners()
	 * covers that case.
	 */
	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	/**
	 * Kept in insertion order so the writer saves the properties in the order they were set, and a
	 * reread file keeps that order.
	 */
	private final Map<String, String> properties = new LinkedHashMap<>();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners().removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		listeners().firePropertyChange(property, oldValue, newValue);
	}

	/** A copy made without a constructor (paste) has no support yet. */
	private PropertyChangeSupport listeners() {
		if (listeners == null) {
			listeners = new PropertyChangeSupport(this);
		}
		return listeners;
	}

	/**
	 * @return the named text property, or null
	 */
	public String getPropertyValue(String key) {
		return properties.get(key);
	}

	/**
	 * Sets a named text property; null removes it.
	 */
	public void setPropertyValue(String key, String value) {
		// Both remove and put return the previous value, so the event carries the old text whether
		// the key was removed or replaced. Removing an absent key gives old and new both null, and
		// PropertyChangeSupport still fires it, because it skips only equal non-null values.
		String old = value == null ? properties.remove(key) : properties.put(key, value);
		firePropertyChange(PROP_PROPERTIES, old, value);
	}

	/**
	 * @return the named text properties, in the order they were set
	 */
	public Map<String, String> getProperties() {
		// This is the live map, not a copy, so changes made through it fire no event.
		return properties;
	}
}
