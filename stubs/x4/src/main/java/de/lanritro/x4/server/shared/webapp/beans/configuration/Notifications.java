// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration;

/**
 * The notifications of a web app.
 */
public class Notifications {
	private String infoBannerProcess;

	public String getInfoBannerProcess() {
		return infoBannerProcess;
	}

	public void setInfoBannerProcess(String infoBannerProcess) {
		this.infoBannerProcess = infoBannerProcess;
	}
}
