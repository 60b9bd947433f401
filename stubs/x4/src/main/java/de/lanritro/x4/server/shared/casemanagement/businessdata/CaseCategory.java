// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.UUID;

/**
 * A top-level category of the domain model.
 */
public class CaseCategory extends CaseBusinessData {

	CaseCategory() {
	}

	public CaseCategory(String name, String description, UUID uuid) {
		super(name, description, uuid);
	}
}
