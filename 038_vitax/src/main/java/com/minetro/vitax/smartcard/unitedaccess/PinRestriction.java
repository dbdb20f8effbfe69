/*
 * Condition requiring a verified PIN; encodes as 0x10 plus the id's low four bits, so PIN 2
 * becomes 0x12.
 */
package com.minetro.vitax.smartcard.unitedaccess;

public class PinRestriction implements AccessRestriction {
	
	private final int pinId;
	
	public PinRestriction(int pinId) {
		this.pinId = pinId;
	}
	
	public int getPinId() {
		return pinId;
	}

	@Override
	public byte[] getEncoded() {
		return new byte[] {
				(byte)(0x10 | (pinId & 0x0F))
			};
	}
	
	@Override
	public String toString() {
		return "PIN " + pinId;
	}
}
