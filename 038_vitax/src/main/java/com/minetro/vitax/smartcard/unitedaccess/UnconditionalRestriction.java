/*
 * Condition that always grants or always denies access, encoded as 0x00 when allowed and 0xFF when
 * denied, the two bytes the AccessConditions decoder maps back to it.
 */
package com.minetro.vitax.smartcard.unitedaccess;

public class UnconditionalRestriction implements AccessRestriction {
	
	private final boolean allowed;
	
	public UnconditionalRestriction(boolean allowed) {
		this.allowed = allowed;
	}
	
	public boolean isAllowed() {
		return allowed;
	}

	@Override
	public byte[] getEncoded() {
		return new byte[] {
				allowed ? (byte)0x00 : (byte)0xFF
		};
	}
	
	@Override
	public String toString() {
		return allowed ? "ALWAYS" : "NEVER";
	}
}
