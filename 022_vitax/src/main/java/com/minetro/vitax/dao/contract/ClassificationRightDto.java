/*
 * Carries a classification right: issuer, owner and recipient references, a credential data
 * reference and two byte payloads. clone copies both arrays and shares the immutable UUIDs. equals
 * and hashCode compare the arrays by content together with the four references and the inherited
 * Dto state.
 */
package com.minetro.vitax.dao.contract;

import java.util.Arrays;
import java.util.UUID;

public class ClassificationRightDto extends Dto {

	private static final long serialVersionUID = -7455983427171217853L;

	@Override
	public ClassificationRightDto clone() {
		ClassificationRightDto c = new ClassificationRightDto();
		super.clone(c);
		c.mCData = mCData.clone();
		c.mDsData = mDsData.clone();
		c.mRefIssuer = mRefIssuer;
		c.mRefOwner = mRefOwner;
		c.mRefRecipient = mRefRecipient;
		c.mRefCredDsData = mRefCredDsData;
		return c;

	}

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
		final ClassificationRightDto other = (ClassificationRightDto) obj;
		if (!Arrays.equals(mCData, other.mCData)) {
			return false;
		}
		if (!Arrays.equals(mDsData, other.mDsData)) {
			return false;
		}
		if (mRefCredDsData == null) {
			if (other.mRefCredDsData != null) {
				return false;
			}
		} else if (!mRefCredDsData.equals(other.mRefCredDsData)) {
			return false;
		}
		if (mRefIssuer == null) {
			if (other.mRefIssuer != null) {
				return false;
			}
		} else if (!mRefIssuer.equals(other.mRefIssuer)) {
			return false;
		}
		if (mRefOwner == null) {
			if (other.mRefOwner != null) {
				return false;
			}
		} else if (!mRefOwner.equals(other.mRefOwner)) {
			return false;
		}
		if (mRefRecipient == null) {
			if (other.mRefRecipient != null) {
				return false;
			}
		} else if (!mRefRecipient.equals(other.mRefRecipient)) {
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

	public UUID getRefIssuer() {
		return mRefIssuer;
	}

	public UUID getRefOwner() {
		return mRefOwner;
	}

	public UUID getRefRecipient() {
		return mRefRecipient;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(mCData);
		result = prime * result + Arrays.hashCode(mDsData);
		result = prime * result + ((mRefCredDsData == null) ? 0 : mRefCredDsData.hashCode());
		result = prime * result + ((mRefIssuer == null) ? 0 : mRefIssuer.hashCode());
		result = prime * result + ((mRefOwner == null) ? 0 : mRefOwner.hashCode());
		result = prime * result + ((mRefRecipient == null) ? 0 : mRefRecipient.hashCode());
		return result;
	}

	/**
	 * The setters store the cleaned value, and the getters return the stored arrays themselves,
	 * not copies.
	 */
	public void setCData(byte[] data) {
		this.mCData = clean(data);
	}

	public void setDsData(byte[] dsData) {
		this.mDsData = clean(dsData);
	}

	public void setRefCredDsData(UUID refCredDsData) {
		this.mRefCredDsData = clean(refCredDsData);
	}

	public void setRefIssuer(UUID refIssuer) {
		this.mRefIssuer = clean(refIssuer);
	}

	public void setRefOwner(UUID refOwner) {
		this.mRefOwner = clean(refOwner);
	}

	public void setRefRecipient(UUID refRecipient) {
		this.mRefRecipient = clean(refRecipient);
	}

	private UUID	mRefIssuer		= getDefaultUuid();
	private UUID	mRefOwner		= getDefaultUuid();
	private UUID	mRefRecipient	= getDefaultUuid();
	private UUID	mRefCredDsData	= getDefaultUuid();
	private byte[]	mCData			= getDefaultBytes();
	private byte[]	mDsData			= getDefaultBytes();
}
