// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration.login;

/**
 * How users log in to a web app.
 */
public class LoginConfiguration {
	/** Never null in a new bean: the editor selects it in a combo. */
	private AuthorizationFlow authorizationFlow = AuthorizationFlow.AUTHORIZATION_CODE_FLOW;
	private String realm;
	private String client;
	private String clientSecret;
	private String managementUser;
	private String managementUserPassword;
	private String accessRight;

	public AuthorizationFlow getAuthorizationFlow() {
		return authorizationFlow;
	}

	public void setAuthorizationFlow(AuthorizationFlow authorizationFlow) {
		this.authorizationFlow = authorizationFlow;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getManagementUser() {
		return managementUser;
	}

	public void setManagementUser(String managementUser) {
		this.managementUser = managementUser;
	}

	public String getManagementUserPassword() {
		return managementUserPassword;
	}

	public void setManagementUserPassword(String managementUserPassword) {
		this.managementUserPassword = managementUserPassword;
	}

	public String getAccessRight() {
		return accessRight;
	}

	public void setAccessRight(String accessRight) {
		this.accessRight = accessRight;
	}
}
