/*
 * Class bytes placed first in each command APDU, standard or proprietary.
 */
package com.minetro.vitax.smartcard;

public enum CLA {
	DEFAULT(0x0),
	CUSTOM(0x80);
	
	private int code;
	
	private CLA(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
