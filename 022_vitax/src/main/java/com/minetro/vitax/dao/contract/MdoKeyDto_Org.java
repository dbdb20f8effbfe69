/*
 * Carries a byte array mCS and the id of its creator. The array goes through clean() when set,
 * while mIdCr starts null and is stored as given.
 */
package com.minetro.vitax.dao.contract;

import java.util.UUID;

public class MdoKeyDto_Org extends Dto {

	private static final long serialVersionUID = 5412330753867292779L;

	private byte[] mCS = getDefaultBytes();

	private UUID mIdCr = null;

	public byte[] getCS() {
		return mCS;
	}

	public void setCS(byte[] value) {
		mCS = clean(value);
	}

	public UUID getIdCr() {
		return mIdCr;
	}

	public void setIdCr(UUID idCr) {
		mIdCr = idCr;
	}
}
