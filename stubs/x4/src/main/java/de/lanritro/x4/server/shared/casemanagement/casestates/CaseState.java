// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.casestates;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

import java.util.UUID;

/**
 * A state a case can be in.
 */
public class CaseState extends CaseData {

	CaseState() {
	}

	public CaseState(String name, String description, UUID uuid) {
		super(name, description, uuid);
	}
}
