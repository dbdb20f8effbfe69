/*
 * Holds a participant reference, an int type, CData and DsData byte arrays and a credential
 * reference for DsData, with value-based equals and hashCode. The array and UUID setters pass
 * their values through clean(), while the int type is stored directly. Two instances are equal
 * only for the same runtime class, equal inherited state, equal array contents, equal references
 * and the same type.
 */
package com.minetro.vitax.dao.contract;

import java.util.Arrays;
import java.util.UUID;

public class ParticipantProfileDto extends Dto {

	private static final long serialVersionUID = 6979595065380907925L;

	private UUID mRefParticipant = getDefaultUuid();
	private int mType = getDefaultInt();
	private byte[] mCData = getDefaultBytes();
	private byte[] mDsData = getDefaultBytes();
	private UUID mRefCredDsData = getDefaultUuid();

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!super.equals(obj)) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}
		ParticipantProfileDto other = (ParticipantProfileDto) obj;

		// Arrays.equals compares the bytes themselves, so two distinct arrays with the same
		// content count as equal; Object.equals on arrays would compare identity.
		if (!Arrays.equals(mCData, other.mCData)) {
			return false;
		}

		if (!Arrays.equals(mDsData, other.mDsData)) {
			return false;
		}

		// A null reference equals only another null reference; otherwise UUID.equals compares the
		// value.
		if (mRefCredDsData == null) {
			if (other.mRefCredDsData != null) {
				return false;
			}
		}
		else if (!mRefCredDsData.equals(other.mRefCredDsData)) {
			return false;
		}

		if (mRefParticipant == null) {
			if (other.mRefParticipant != null) {
				return false;
			}
		}
		else if (!mRefParticipant.equals(other.mRefParticipant)) {
			return false;
		}

		if (mType != other.mType) {
			return false;
		}

		return true;
	}

	public byte[] getCData() {
		return mCData;
	}

	public byte[] getDsData() {
		return mDsData;
	}

	public UUID getRefCredDsData() {
		return mRefCredDsData;
	}

	public UUID getRefParticipant() {
		return mRefParticipant;
	}

	public int getType() {
		return mType;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(mCData);
		result = prime * result + Arrays.hashCode(mDsData);
		result = prime * result + ((mRefCredDsData == null) ? 0 : mRefCredDsData.hashCode());
		result = prime * result + ((mRefParticipant == null) ? 0 : mRefParticipant.hashCode());
		// The int type serves as its own hash; for example, result 10 and type 3 give 31*10+3 =
		// 313.
		result = prime * result + mType;
		return result;
	}

	public void setCData(byte[] value) {
		mCData = clean(value);
	}

	public void setDsData(byte[] value) {
		mDsData = clean(value);
	}

	public void setRefCredDsData(UUID refCredDsData) {
		mRefCredDsData = clean(refCredDsData);
	}

	public void setRefParticipant(UUID refParticipant) {
		mRefParticipant = clean(refParticipant);
	}

	public void setType(int value) {
		mType = value;
	}
}
