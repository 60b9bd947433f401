// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

/**
 * A text parameter.
 */
public class StringProperty extends Property<String> {
	private String defaultValue;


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

}
