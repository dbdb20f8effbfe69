/*
 * Unchecked exception, raised with a fixed message when a call arrives without a session.
 */
package com.minetro.vitax.client.ws.api.exception;

public class NoSessionException extends RuntimeException {

	private static final long serialVersionUID = 8495127504328268953L;

	public NoSessionException() {
		super("No session was passed to this call");
	}

}
