/*
 * Condition requiring authentication with a key; encodes as 0x20 plus the id's low four bits, so
 * key 3 gives 0x23.
 */
package com.minetro.vitax.smartcard.unitedaccess;

public class AuthRestriction implements AccessRestriction {
	
	private final int keyId;
	
	public AuthRestriction(int keyId) {
		this.keyId = keyId;
	}
	
	public int getKeyId() {
		return keyId;
	}

	@Override
	public byte[] getEncoded() {
		return new byte[] {
				(byte)(0x20 | (keyId & 0x0F))
			};
	}
	
	@Override
	public String toString() {
		return "Auth with key " + keyId;
	}

}
