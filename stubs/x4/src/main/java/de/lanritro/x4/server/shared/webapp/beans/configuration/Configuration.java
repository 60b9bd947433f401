// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration;

import de.lanritro.x4.server.shared.webapp.beans.configuration.login.LoginConfiguration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.Status;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configuration of a web app.
 */
@XmlRootElement
public class Configuration {
	private General general;
	private LoginConfiguration login;
	private Status status;
	private Logout logout;
	private String mapApiKey;
	private Notifications notifications;

	public General getGeneral() {
		return general;
	}

	public void setGeneral(General general) {
		this.general = general;
	}

	public LoginConfiguration getLogin() {
		return login;
	}

	public void setLogin(LoginConfiguration login) {
		this.login = login;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Logout getLogout() {
		return logout;
	}

	public void setLogout(Logout logout) {
		this.logout = logout;
	}

	public String getMapApiKey() {
		return mapApiKey;
	}

	public void setMapApiKey(String mapApiKey) {
		this.mapApiKey = mapApiKey;
	}

	public Notifications getNotifications() {
		return notifications;
	}

	public void setNotifications(Notifications notifications) {
		this.notifications = notifications;
	}
}
