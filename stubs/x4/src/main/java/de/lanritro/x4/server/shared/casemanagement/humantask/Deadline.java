// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import de.lanritro.x4.server.shared.xml.UUIDAdapter;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Deadline of a human task, with the case state (its UUID) the case moves to when it passes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Deadline {

	@XmlJavaTypeAdapter(UUIDAdapter.class)
	private UUID continueWithCaseState;

	public UUID getContinueWithCaseState() {
		return continueWithCaseState;
	}

	public void setContinueWithCaseState(UUID continueWithCaseState) {
		this.continueWithCaseState = continueWithCaseState;
	}
}
