/*
 * Names the four value types a placeholder may have; getType gives the exact text of a
 * placeholder's type attribute, such as Integer.
 */
package de.lanritro.x4frontend.server.service.placeholder.beans;

/**
 * The types of placeholder values.
 */
public enum KeyType {
	STRING("String"), INTEGER("Integer"), DECIMAL("Decimal"), BOOLEAN("Boolean"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final String type;

	KeyType(String type) {
		this.type = type;
	}

	/**
	 * @return the type's name in a placeholder's type attribute
	 */
	public String getType() {
		return type;
	}
}
