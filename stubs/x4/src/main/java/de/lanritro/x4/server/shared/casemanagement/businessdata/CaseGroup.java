// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.UUID;

/**
 * A group of features inside a category.
 */
public class CaseGroup extends CaseBusinessData {

	CaseGroup() {
	}

	public CaseGroup(String name, String description, UUID uuid) {
		super(name, description, uuid);
	}
}
