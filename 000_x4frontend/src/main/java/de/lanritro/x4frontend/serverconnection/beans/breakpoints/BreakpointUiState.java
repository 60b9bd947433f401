/*
 * JAXB bean for one breakpoint, read and written through its fields, which map to child elements
 * of the same names. Identity rests on process path and action id alone. A list or set therefore
 * treats a breakpoint with another label or active flag as the same one, and hashCode uses the
 * same two fields to stay consistent with equals.
 */
package de.lanritro.x4frontend.serverconnection.beans.breakpoints;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A breakpoint on an action of a process, as the server keeps it: the process, the action's id and label, and
 * whether it is active. Two states are equal when they name the same action of the same process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BreakpointUiState {

	private String processPath;
	private String actionId;
	private String label;
	private boolean active;

	/**
	 * @return the process's path with its project, such as Orders/Processes/Demo.bpm
	 */
	public String getProcessPath() {
		return processPath;
	}

	/**
	 * @return the id of the action in the process
	 */
	public String getActionId() {
		return actionId;
	}

	public String getLabel() {
		return label;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Changing active leaves equality and hash code as they were, so a breakpoint can be toggled
	 * while it sits in a hash-based set.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BreakpointUiState && Objects.equals(processPath, ((BreakpointUiState) other).processPath)
				&& Objects.equals(actionId, ((BreakpointUiState) other).actionId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(processPath, actionId);
	}
}
