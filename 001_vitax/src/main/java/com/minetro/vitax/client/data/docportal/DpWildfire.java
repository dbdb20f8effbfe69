/*
 * Holds a proxy setting from the host as a DocPortal entity of action type Wildfire. All values
 * stay strings, including the port, and neither the operation nor the port is checked or parsed
 * here. It is built empty or filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Proxy setting sent by the host: operation "set" (host, port, user, password or a port forwarding
 * configuration) or "clear".
 */
public class DpWildfire extends DocPortalEntity {

	private static final long serialVersionUID = 333114878584314392L;

	@DpName
	private String operation;

	@DpName
	private String host;

	@DpName
	private String port;

	@DpName
	private String user;

	/**
	 * Only the password is marked with isHostaction = false, unlike the other fields.
	 */
	@DpName(isHostaction = false)
	private String password;

	@DpName
	private String portForwardConfig;

	public DpWildfire() {
		super(HostActionType.Wildfire);
	}

	/**
	 * A null order leaves every field null instead of failing; fromObjectstateObject can raise the
	 * declared ClientException.
	 */
	public DpWildfire(final ObjectstateObject order) throws ClientException {
		super(HostActionType.Wildfire);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(final String operation) {
		this.operation = operation;
	}

	public String getHost() {
		return host;
	}

	public void setHost(final String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(final String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(final String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getPortForwardConfig() {
		return portForwardConfig;
	}

	public void setPortForwardConfig(final String portForwardConfig) {
		this.portForwardConfig = portForwardConfig;
	}
}
