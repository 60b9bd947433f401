// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Hit policy of a decision table, as DMN 1.1 lists them.
 */
@XmlEnum
public enum THitPolicy {
	UNIQUE, FIRST, PRIORITY, ANY, COLLECT, @XmlEnumValue("RULE ORDER") RULE_ORDER,
	@XmlEnumValue("OUTPUT ORDER") OUTPUT_ORDER
}
