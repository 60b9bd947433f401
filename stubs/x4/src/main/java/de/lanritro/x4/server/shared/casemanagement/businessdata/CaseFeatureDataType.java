// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

/**
 * Data type of a case feature.
 */
public enum CaseFeatureDataType {
	String, Integer, Decimal, Boolean, DateTime
}
