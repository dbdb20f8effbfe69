package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.CommonCredentialsClaimType;

/**
 * This holds the credentials claim type code.
 */
public class CredentialsClaimTypeDto extends Dto {
	private static final long serialVersionUID = 1L;

	private String mType = getDefaultString();

	@Override
	public CredentialsClaimTypeDto clone() {
		CredentialsClaimTypeDto c = new CredentialsClaimTypeDto();
		super.clone(c);
		c.setType(mType);
		return c;
	}

	/**
	 * Two types are equal only if both the uid and the code match.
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
		CredentialsClaimTypeDto other = (CredentialsClaimTypeDto) obj;
		if (mType == null) {
			if (other.mType != null) {
				return false;
			}
		} else if (!mType.equals(other.mType)) {
			return false;
		}
		return true;
	}

	/**
	 * Credentials claim type enumeration information.
	 */
	public String getType() {
		return mType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (mType == null ? 0 : mType.hashCode());
		return result;
	}

	/**
	 * Credentials claim type enumeration information; null is stored as an empty string.
	 */
	public void setType(String type) {
		mType = clean(type);
	}

	/**
	 * Credentials claim type enumeration information.
	 */
	public void setType(CommonCredentialsClaimType value) {
		setType(value.getCode());
	}

}
