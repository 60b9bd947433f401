// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.Date;

/**
 * A deadline at a fixed point in time.
 */
public class UntilDeadline extends Deadline {

	private Date value;

	public Date getValue() {
		return value;
	}

	public void setValue(Date value) {
		this.value = value;
	}
}
