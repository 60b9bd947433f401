// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration.status;

/**
 * Whether and how a web app runs.
 */
public class Status {
	private boolean active;
	private boolean localOnly;
	private DataFormatVersion dataFormatVersion;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	public void setLocalOnly(boolean localOnly) {
		this.localOnly = localOnly;
	}

	public DataFormatVersion getDataFormatVersion() {
		return dataFormatVersion;
	}

	public void setDataFormatVersion(DataFormatVersion dataFormatVersion) {
		this.dataFormatVersion = dataFormatVersion;
	}
}
