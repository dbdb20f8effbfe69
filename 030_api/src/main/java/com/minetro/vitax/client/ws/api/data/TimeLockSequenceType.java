package com.minetro.vitax.client.ws.api.data;

/**
 * Each constant carries an explicit int code that matches its declaration order.
 */
public enum TimeLockSequenceType {

	INSTITUTION(0),
	PHYSICIAN(1),
	CALENDAR(2);

	private int code;

	private TimeLockSequenceType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
