/*
 * Maps JDBC parameter modes to and from the text of a statement file's mode attribute, with EMPTY
 * meaning no mode.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * The JDBC mode of a parameter, written as the mode attribute; EMPTY leaves the mode unset.
 */
@XmlEnum
public enum Mode {
	@XmlEnumValue("")
	EMPTY(""),
	@XmlEnumValue("IN")
	IN("IN"),
	@XmlEnumValue("OUT")
	OUT("OUT"),
	@XmlEnumValue("INOUT")
	INOUT("INOUT");

	private final String name;

	private Mode(String name) {
		this.name = name;
	}

	/**
	 * @return the mode as written in a statement file, "" for EMPTY
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the mode of that name (case ignored), EMPTY for an unknown or missing one
	 */
	public static Mode getModeforString(String mode) {
		// Compares each constant's written name, ignoring case, so "inout" gives INOUT. A null or
		// unknown text matches nothing and falls back to EMPTY.
		return Arrays.stream(values()).filter(m -> m.name.equalsIgnoreCase(mode)).findFirst().orElse(EMPTY);
	}
}
