package de.lanritro.designer.esb.xsl.model;

/**
 * Defines if the attribute optional or required is
 *
 */
public enum DefaultDeclaration {
	/** The attribute is required */
	REQUIRED,
	/** The attribute is optional */
	OPTIONAL;
	
	/**
	 * True only for OPTIONAL. With just two constants, false means REQUIRED, but that stops
	 * holding if another constant is added.
	 */
	public boolean isOptional() {
		return OPTIONAL.equals(this);
	}
}
