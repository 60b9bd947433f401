// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

/**
 * A yes/no parameter.
 */
public class BooleanProperty extends Property<Boolean> {
	private Boolean defaultValue;


	@Override
	public Boolean getDefaultValue() {
		return defaultValue;
	}


	@Override
	public void setDefaultValue(Boolean defaultValue) {
		this.defaultValue = defaultValue;
	}


	@Override
	public Class<?> getPropertyType() {
		return Boolean.class;
	}

}
