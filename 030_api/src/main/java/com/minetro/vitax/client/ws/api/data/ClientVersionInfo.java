/*
 * Carries two version strings as a serializable web service value; both are plain text stored as
 * given, with no parsing or comparison, and either stays null until set.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Version of the web service API and of the client application.
 */
public class ClientVersionInfo extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apiVersion;

	private String clientVersion;

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
