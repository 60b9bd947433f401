// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

/**
 * A numeric parameter.
 */
public class NumberProperty extends Property<Double> {
	private Double defaultValue;


	@Override
	public Double getDefaultValue() {
		return defaultValue;
	}


	@Override
	public void setDefaultValue(Double defaultValue) {
		this.defaultValue = defaultValue;
	}


	@Override
	public Class<?> getPropertyType() {
		return Double.class;
	}

}
