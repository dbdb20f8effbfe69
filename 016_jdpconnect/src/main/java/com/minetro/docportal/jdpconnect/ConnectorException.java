package com.minetro.docportal.jdpconnect;

/**
 * The connector library could not be loaded or a call into it failed.
 */
public class ConnectorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectorException(String message) {
		super(message);
	}

	public ConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
