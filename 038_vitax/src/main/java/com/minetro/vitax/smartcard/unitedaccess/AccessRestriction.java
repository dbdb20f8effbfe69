/*
 * Common contract for one access condition: its text form and its card encoding bytes.
 */
package com.minetro.vitax.smartcard.unitedaccess;

public interface AccessRestriction {
	
	@Override
	String toString();
	
	byte[] getEncoded();

}
