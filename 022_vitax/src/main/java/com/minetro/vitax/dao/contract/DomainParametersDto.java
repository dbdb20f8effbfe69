/*
 * Holds an OID string, a raw parameter byte array and a format string on top of the base uid.
 * Setters turn null into empty values. Equality and hashing compare the array by content, and
 * clone deep-copies it.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.CommonDomainParameters;

import java.util.Arrays;

public class DomainParametersDto extends Dto {
	private static final long serialVersionUID = -9109344953579369397L;

	private String mOid = getDefaultString();
	private byte[] mParameters = getDefaultBytes();
	private String mParametersFormat = getDefaultString();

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
		DomainParametersDto other = (DomainParametersDto) obj;
		if (mOid == null) {
			if (other.mOid != null) {
				return false;
			}
		} else if (!mOid.equals(other.mOid)) {
			return false;
		}
		// Content comparison, so two objects with separate but identical byte arrays are equal.
		if (!Arrays.equals(mParameters, other.mParameters)) {
			return false;
		}
		if (mParametersFormat == null) {
			if (other.mParametersFormat != null) {
				return false;
			}
		} else if (!mParametersFormat.equals(other.mParametersFormat)) {
			return false;
		}
		return true;
	}

	@Override
	public DomainParametersDto clone() {
		DomainParametersDto c = new DomainParametersDto();
		// Gives the copy its own array, so changing one object's bytes does not affect the other.
		c.setParameters(getParameters() == null ? null : getParameters().clone());
		// Goes through setUid on a fresh object whose uid is null, so the overwrite check cannot
		// throw here.
		c.setUid(getUid());
		c.setOid(getOid());
		c.setParametersFormat(getParametersFormat());
		return c;
	}

	/**
	 * Unique ID of Algorithm / Parameters definition
	 */
	public String getOid() {
		return mOid;
	}

	/**
	 * Group parameters.
	 */
	public byte[] getParameters() {
		return mParameters;
	}

	/**
	 * Algorithm parameter recode format.
	 */
	public String getParametersFormat() {
		return mParametersFormat;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (mOid == null ? 0 : mOid.hashCode());
		result = prime * result + Arrays.hashCode(mParameters);
		result = prime * result + (mParametersFormat == null ? 0 : mParametersFormat.hashCode());
		return result;
	}

	/**
	 * Unique ID of Algorithm / Parameters definition
	 */
	public void setOid(String oid) {
		mOid = clean(oid);
	}

	/**
	 * Unique ID of Algorithm / Parameters definition
	 */
	public void setOid(CommonDomainParameters value) {
		setOid(value.getCode());
	}

	/**
	 * Group parameters.
	 */
	public void setParameters(byte[] parameters) {
		// Stores the caller's array without copying; null becomes the shared empty array.
		mParameters = clean(parameters);
	}

	/**
	 * Algorithm parameter recode format.
	 */
	public void setParametersFormat(String parametersFormat) {
		mParametersFormat = clean(parametersFormat);
	}

}
