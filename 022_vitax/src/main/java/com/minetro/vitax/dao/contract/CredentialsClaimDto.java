/*
 * Stores a credential claim as raw bytes. Usernames are converted to and from those bytes with
 * UTF-16, and the claim type is an embedded CredentialsClaimTypeDto whose uid serves as the type
 * reference. equals and hashCode cover the claim bytes, the credentials reference and the type
 * object; the normalized claim and the vxNumber flag are left out. The claim type can be set as a
 * reference uid, as a whole object (only while no type uid is set), or as a code string written
 * into the embedded object.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.exceptions.runtime.BadStateException;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

import javax.persistence.Transient;

public class CredentialsClaimDto extends Dto {
	private static final long serialVersionUID = -5771305684178202763L;

	/**
	 * toBytes, setUsername and getUsername all use this charset, so a username decodes back to the
	 * same text. Java's UTF-16 encoder prepends a byte-order mark, so "ab" becomes 6 bytes.
	 */
	private static final Charset CHARSET = Charset.forName("UTF-16");

	public static byte[] toBytes(String claim) {
		return claim.getBytes(CHARSET);
	}

	@Override
	public CredentialsClaimDto clone() {
		CredentialsClaimDto c = new CredentialsClaimDto();
		super.clone(c);
		c.setClaim(copy(mClaim));
		c.setNormalizedClaim(getNormalizedClaim());
		c.setCredentialsClaimType((getCredentialsClaimType() == null) ? (null) : (getCredentialsClaimType().clone()));
		c.setRefCredentials(mRefCredentials);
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
		final CredentialsClaimDto other = (CredentialsClaimDto) obj;
		if (!Arrays.equals(mClaim, other.mClaim)) {
			return false;
		}
		if (mRefCredentials == null) {
			if (other.mRefCredentials != null) {
				return false;
			}
		} else if (!mRefCredentials.equals(other.mRefCredentials)) {
			return false;
		}
		if (mType == null) {
			if (other.mType != null) {
				return false;
			}
		} else if (!mType.equals(other.mType)) {
			return false;
		}
		return true;
	}

	public byte[] getClaim() {
		return mClaim;
	}

	public UUID getRefCredentials() {
		return this.mRefCredentials;
	}

	/**
	 * The type object is never null in this class: the field starts with an instance, the object
	 * setter turns null into a new one, and setRefType replaces it only with a new instance.
	 */
	public UUID getRefType() {
		return getCredentialsClaimType().getUid();
	}

	public CredentialsClaimTypeDto getCredentialsClaimType() {
		return mType;
	}

	public String getUsername() {
		return new String(getClaim(), CHARSET);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(mClaim);
		result = prime * result + ((mRefCredentials == null) ? 0 : mRefCredentials.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		return result;
	}

	@Transient
	public boolean isVxNumber() {
		return vxNumber;
	};

	public void setClaim(byte[] value) {
		mClaim = clean(value);
	}

	public void setRefCredentials(UUID value) {
		this.mRefCredentials = clean(value);
	}

	/**
	 * A different existing uid causes a fresh type object, so the old type's code does not stay
	 * attached to the new uid; the same uid keeps the current object.
	 */
	public void setRefType(UUID value) {
		if ((getRefType() != null) && !getRefType().equals(value)) {
			mType = new CredentialsClaimTypeDto();
		}
		getCredentialsClaimType().setUid(value);
	}

	/**
	 * Turns the enum into its code and writes that code into the existing type object, keeping any
	 * uid it already has.
	 */
	public void setCredentialsClaimType(CommonCredentialsClaimType value) {
		if (value == null) {
			setCredentialsClaimType((String) null);
		} else {
			setCredentialsClaimType(value.getCode());
		}
	}

	public void setCredentialsClaimType(CredentialsClaimTypeDto value) {
		if (getRefType() != null) {
			throw new BadStateException(Resources.format("OverwriteReferenceObjectProhibited")); //$NON-NLS-1$
		}
		if (value == null) {
			mType = new CredentialsClaimTypeDto();
		} else {
			mType = value;
		}
	}

	public void setCredentialsClaimType(String value) {
		getCredentialsClaimType().setType(value);
	}

	/**
	 * A null username clears the claim through setClaim(null); otherwise the text is encoded with
	 * the class charset.
	 */
	public void setUsername(String value) {
		if (null == value) {
			setClaim(null);
		} else {
			setClaim(value.getBytes(CHARSET));
		}
	}

	public CredentialsClaimDto() {

	}

	/**
	 * Encodes the username as the claim and marks the embedded type as UnPw.
	 */
	public CredentialsClaimDto(String username) {
		setUsername(username);
		mType.setType(CommonCredentialsClaimType.UnPw);
	}

	/**
	 * Copies the array, so later changes by the caller do not reach the stored claim.
	 */
	public CredentialsClaimDto(byte[] claim, CommonCredentialsClaimType type) {
		mClaim = claim.clone();
		mType.setType(type);
	}

	public String getNormalizedClaim() {
		return mNormalizedClaim;
	}

	/**
	 * Unlike the other setters, this stores the value as given without clean(...).
	 */
	public void setNormalizedClaim(String value) {
		mNormalizedClaim = value;
	}

	@Transient
	public void setVxNumber(boolean value) {
		this.vxNumber = value;
	}

	private boolean vxNumber = false;

	private UUID				mRefCredentials		= getDefaultUuid();
	private byte[]				mClaim				= getDefaultBytes();
	private String				mNormalizedClaim	= getDefaultString();
	private CredentialsClaimTypeDto mType			= new CredentialsClaimTypeDto();
}
