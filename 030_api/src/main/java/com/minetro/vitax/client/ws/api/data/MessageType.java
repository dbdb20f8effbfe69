/*
 * Gives each message kind a fixed int code: PATIENTMESSAGE 0, INSTITUTIONMESSAGE 1.
 */
package com.minetro.vitax.client.ws.api.data;

public enum MessageType {
	PATIENTMESSAGE(0),INSTITUTIONMESSAGE(1);
	
	private int code;
	

	private MessageType(int c) {
		code = c;
	}
	
	public int getCode() {
		return code;
	}
}
