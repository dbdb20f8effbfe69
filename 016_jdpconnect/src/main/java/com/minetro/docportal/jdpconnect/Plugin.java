package com.minetro.docportal.jdpconnect;

/**
 * Base of the plugin wrappers; calls go through the connector.
 */
public abstract class Plugin {
	protected IConnector connector;

	public Plugin(IConnector connector) {
		this.connector = connector;
	}
}
