package de.lanritro.x4frontend.model.component.control.condition;

/**
 * An item that a condition or a decision of a process can refer to, such as a variable or a placeholder.
 */
public interface Source {

	/**
	 * @return the name by which the item is referred to
	 */
	String getID();
}
