// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.UUID;

/**
 * A typed value of a case, with its default value in text form.
 */
public class CaseFeature extends CaseBusinessData {

	private CaseFeatureDataType dataType;
	private String defaultValue;

	CaseFeature() {
	}

	public CaseFeature(String name, CaseFeatureDataType dataType, UUID uuid) {
		super(name, null, uuid);
		this.dataType = dataType;
	}

	public CaseFeatureDataType getDataType() {
		return dataType;
	}

	public void setDataType(CaseFeatureDataType dataType) {
		this.dataType = dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
