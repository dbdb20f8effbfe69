/*
 * Holds a credential type code string on top of the base uid. getAlgorithm resolves that code
 * through the CommonCredentialsType lookup and returns the associated algorithm code. Equality,
 * hashing and cloning cover both the uid and the code.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.CommonCredentialsType;

/**
 * This holds the credential type code.
 */
public class CredentialsTypeDto extends Dto {
	private static final long serialVersionUID = -8751163791116961994L;

	private String mCredentialType = getDefaultString();

	@Override
	public CredentialsTypeDto clone() {
		CredentialsTypeDto c = new CredentialsTypeDto();
		// Copies the uid directly, bypassing the setUid overwrite check.
		super.clone(c);
		c.setCredentialType(mCredentialType);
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
		CredentialsTypeDto other = (CredentialsTypeDto) obj;
		if (mCredentialType == null) {
			if (other.mCredentialType != null) {
				return false;
			}
		} else if (!mCredentialType.equals(other.mCredentialType)) {
			return false;
		}
		return true;
	}

	/**
	 * Algorithm (i.e. Algorithm identifier) associated with credential type.
	 */
	public String getAlgorithm() {
		// Looks up the stored code on every call; the result depends entirely on what
		// CommonCredentialsType.find returns for that code, including the default empty code.
		return CommonCredentialsType.find(getCredentialType()).getAlgorithm().getCode();
	}

	/**
	 * Credentials type enumeration information.
	 */
	public String getCredentialType() {
		return mCredentialType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (mCredentialType == null ? 0 : mCredentialType.hashCode());
		return result;
	}

	/**
	 * Credentials type enumeration information.
	 */
	public void setCredentialType(String credentialType) {
		// Null becomes the empty string, so the code is never null after this setter.
		mCredentialType = clean(credentialType);
	}

	/**
	 * Credentials type enumeration information.
	 */
	public void setCredentialType(CommonCredentialsType value) {
		setCredentialType(value.getCode());
	}

}
