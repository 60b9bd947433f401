/*
 * Base for components whose kind is an enum constant that also supplies their icons. The kind can
 * be replaced by constant or by name, and each replacement is reported as a change of PROP_TYPE.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4frontend.ui.Icons;

/**
 * A BPM component of one of the kinds of its type enum (an event, an activity), shown with its kind's icons.
 */
public abstract class TypedComponentModel<T extends Enum<T> & TypedComponentModel.ComponentType> extends ComponentModel {

	public static final String PROP_TYPE = "type"; //$NON-NLS-1$

	/** A kind of typed component, with its icons by size: large, normal, small, tiny. */
	public interface ComponentType {
		Icons[] getIcons();
	}

	/**
	 * Needed because T is erased at run time, so setTypeName can look constants up only through
	 * this class.
	 */
	private final Class<T> typeClass;
	private T type;

	protected TypedComponentModel(Class<T> typeClass, T type) {
		this.typeClass = typeClass;
		this.type = type;
	}

	public T getType() {
		return type;
	}

	public void setType(T type) {
		T old = this.type;
		this.type = type;
		firePropertyChange(PROP_TYPE, old, type);
	}

	/**
	 * Sets the kind of the given name.
	 *
	 * @throws IllegalArgumentException when the type enum has no constant of that name
	 */
	public void setTypeName(String name) {
		// The name must match a constant exactly, as "SUBPROCESS" does for an Activity.
		setType(Enum.valueOf(typeClass, name));
	}

	/**
	 * @return the icons of its kind
	 */
	@Override
	public Icons[] getIcons() {
		return type.getIcons();
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
