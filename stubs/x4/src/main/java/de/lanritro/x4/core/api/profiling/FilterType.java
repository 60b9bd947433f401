// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.core.api.profiling;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * How the process list is applied; the XmlEnumValue is both the XML value and the editor's label.
 */
@XmlEnum
public enum FilterType {
	/** Only the listed processes are profiled. */
	@XmlEnumValue("Include")
	INCLUDE,

	/** All processes but the listed ones are profiled. */
	@XmlEnumValue("Exclude")
	EXCLUDE
}
