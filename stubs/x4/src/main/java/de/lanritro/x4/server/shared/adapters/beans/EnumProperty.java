// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter chosen from a list of values (a combo); its default is the name of one of them.
 */
public class EnumProperty extends Property<String> {
	/** Starts empty, not null: the editor trims the default of a new combo parameter. */
	private String defaultValue = "";

	private List<EnumPropertyValue> possibleValues = new ArrayList<>();


	@Override
	public String getDefaultValue() {
		return defaultValue;
	}


	@Override
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	@Override
	public Class<?> getPropertyType() {
		return String.class;
	}


	/**
	 * The live list of choices.
	 */
	public List<EnumPropertyValue> getPossibleValues() {
		return possibleValues;
	}


	/**
	 * The names of the choices, in order (null names included).
	 */
	public String[] getPossibleValuesNames() {
		return possibleValues.stream().map(EnumPropertyValue::getName).toArray(String[]::new);
	}

}
