package com.minetro.vitax.client.cdpplugin.dto;

/**
 * The connection settings of an institution's CDP connector, as stored in its secrets: the
 * connector URL, the user and password of its basic authentication and the folder for onboarding
 * files.
 */
public class CDPConfig {

	private String connectorUrl;
	private String username;
	private String password;
	private String onboardingPath;

	public CDPConfig() {
	}

	public CDPConfig(String username, String password, String onboardingPath, String connectorUrl) {
		this.username = username;
		this.password = password;
		this.onboardingPath = onboardingPath;
		this.connectorUrl = connectorUrl;
	}

	public String getConnectorUrl() {
		return connectorUrl;
	}

	public void setConnectorUrl(String connectorUrl) {
		this.connectorUrl = connectorUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOnboardingPath() {
		return onboardingPath;
	}

	public void setOnboardingPath(String onboardingPath) {
		this.onboardingPath = onboardingPath;
	}

	/**
	 * Names each setting the connector cannot be reached without; empty when the configuration is
	 * complete. The onboarding path is optional.
	 */
	public String validateAndGetCauses() {
		StringBuilder causes = new StringBuilder();
		if (ValidationUtils.buildNonEmptyStringValue(connectorUrl, null) == null) {
			causes.append("connectorUrl is missing. ");
		}
		if (ValidationUtils.buildNonEmptyStringValue(username, null) == null) {
			causes.append("username is missing. ");
		}
		if (ValidationUtils.buildNonEmptyStringValue(password, null) == null) {
			causes.append("password is missing. ");
		}
		return causes.toString().trim();
	}

	@Override
	public String toString() {
		// The password is left out.
		return "CDPConfig [connectorUrl=" + connectorUrl + ", username=" + username + ", onboardingPath=" + onboardingPath + "]";
	}
}
