// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.casestates;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of a case states file: the ordered list of states.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CaseStates {

	private List<CaseState> caseStates = new ArrayList<>();

	public List<CaseState> getCaseStates() {
		return caseStates;
	}
}
