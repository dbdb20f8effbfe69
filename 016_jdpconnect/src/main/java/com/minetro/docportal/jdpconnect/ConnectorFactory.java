package com.minetro.docportal.jdpconnect;

/**
 * Creates connectors; the connector classes themselves can only be built in this package.
 */
public final class ConnectorFactory {
	private ConnectorFactory() {
	}

	/**
	 * Loads the connector library (wkflwapi) from the given directory, or from the directory the
	 * registry names.
	 * @throws ConnectorException if the library cannot be loaded
	 */
	public static IConnector createConnector(String connectorPath) throws ConnectorException {
		return new JnaConnector(connectorPath);
	}
}
