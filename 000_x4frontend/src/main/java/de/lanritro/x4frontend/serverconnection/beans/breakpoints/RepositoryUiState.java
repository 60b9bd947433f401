/*
 * JAXB root bean holding the repository's breakpoint list and its skip-all flag; because
 * @XmlRootElement gives no name, the element name is derived from the class name.
 */
package de.lanritro.x4frontend.serverconnection.beans.breakpoints;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The breakpoints of the user's repository on the server, and whether all of them are skipped.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RepositoryUiState {

	/**
	 * Initialised empty, so getBreakpoints never gives null for a new instance; callers change
	 * this list in place.
	 */
	private List<BreakpointUiState> breakpoints = new ArrayList<>();
	private boolean skipped;

	public List<BreakpointUiState> getBreakpoints() {
		return breakpoints;
	}

	/**
	 * @return whether the server passes over every breakpoint
	 */
	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}
}
