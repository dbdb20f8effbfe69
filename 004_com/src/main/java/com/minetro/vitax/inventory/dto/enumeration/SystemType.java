/*
 * Gives each system type a distinct power-of-two code from 1 to 512, so each occupies its own bit;
 * LIFE plus AVPLUS is 5.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum SystemType {
	LIFE(1), LIFEESERVICES(2), AVPLUS(4), PWS(8), UNKNOWN(16), 
	SAM_DIABETIS(32), VERSORGUNGSPROGRAMM_DIABETES_WESTERWALD(64), VERSORGUNGSNAVIGATOR_TESTMODUL_181(128), 
	PROSPER_VERSORGUNGSMANAGEMENT_DIABETES(256), KVSA(512); 

	private final int code;

	private SystemType(int c) {
		this.code = c;
	}

	public int getCode() {
		return this.code;
	}
}
