/*
 * Describes a participant by type, public key bytes, key format and a DomainParametersDto it owns.
 * mDomainParameters is never null, because it starts as a new instance and setDomainParameters
 * replaces null with a fresh one. That lets the setDp* methods and getRefDomainParameters write
 * into the nested object or read it directly. equals and hashCode combine the inherited state with
 * all four fields and compare key bytes by content.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.CommonDomainParameters;
import com.minetro.vitax.contract.ParticipantType;

import java.util.Arrays;
import java.util.UUID;

public class ParticipantDto extends Dto {

	private static final long serialVersionUID = -6111840974708764173L;

	private ParticipantType mType = ParticipantType.UNKNOWN;
	private byte[] mPublicKey = getDefaultBytes();
	private String mPublicKeyFormat = getDefaultString();

	private DomainParametersDto mDomainParameters = new DomainParametersDto();

	/**
	 * Equal only when super.equals holds, the runtime classes match exactly, and the domain
	 * parameters, key bytes (via Arrays.equals), key format and type all match. A subclass
	 * instance therefore never equals a plain ParticipantDto.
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
		ParticipantDto other = (ParticipantDto) obj;
		if (mDomainParameters == null) {
			if (other.mDomainParameters != null) {
				return false;
			}
		}
		else if (!mDomainParameters.equals(other.mDomainParameters)) {
			return false;
		}
		if (!Arrays.equals(mPublicKey, other.mPublicKey)) {
			return false;
		}
		if (mPublicKeyFormat == null) {
			if (other.mPublicKeyFormat != null) {
				return false;
			}
		}
		else if (!mPublicKeyFormat.equals(other.mPublicKeyFormat)) {
			return false;
		}
		if (mType == null) {
			if (other.mType != null) {
				return false;
			}
		}
		else if (!mType.equals(other.mType)) {
			return false;
		}
		return true;
	}

	public DomainParametersDto getDomainParameters() {
		return mDomainParameters;
	}

	public byte[] getPublicKey() {
		return mPublicKey;
	}

	public String getPublicKeyFormat() {
		return mPublicKeyFormat;
	}

	/**
	 * Reads the uid of the nested object; since that object is never null, this call itself does
	 * not throw.
	 */
	public UUID getRefDomainParameters() {
		return getDomainParameters().getUid();
	}

	public ParticipantType getType() {
		return mType;
	}

	/**
	 * Mixes the same fields in the same order as equals, so equal objects hash alike. Each step
	 * computes result times 31 plus the field hash; for example, result 2 and a field hash of 5
	 * give 67.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mDomainParameters == null) ? 0 : mDomainParameters.hashCode());
		result = prime * result + Arrays.hashCode(mPublicKey);
		result = prime * result + ((mPublicKeyFormat == null) ? 0 : mPublicKeyFormat.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		return result;
	}

	public void setDomainParameters(DomainParametersDto value) {
		if (value != null) {
			mDomainParameters = value;
		}
		else {
			mDomainParameters = new DomainParametersDto();
		}
	}

	/**
	 * The setDp* methods change the nested DomainParametersDto in place, so anyone already holding
	 * it from getDomainParameters sees the change.
	 */
	public void setDpFormat(String format) {
		mDomainParameters.setParametersFormat(format);
	}

	/**
	 * Stores the code of the given constant as the OID; a null value throws NullPointerException
	 * when getCode is called.
	 */
	public void setDpOid(CommonDomainParameters value) {
		setDpOid(value.getCode());
	}

	public void setDpOid(String oid) {
		mDomainParameters.setOid(oid);
	}

	public void setDpParameters(byte[] parameters) {
		mDomainParameters.setParameters(parameters);
	}

	public void setPublicKey(byte[] value) {
		mPublicKey = clean(value);
	}

	public void setPublicKeyFormat(String value) {
		mPublicKeyFormat = clean(value);
	}

	public void setRefDomainParameters(UUID value) {
		getDomainParameters().setUid(value);
	}

	/**
	 * A null type falls back to ParticipantType.UNKNOWN, which is also the initial value.
	 */
	public void setType(ParticipantType type) {
		if (null == type) {
			mType = ParticipantType.UNKNOWN;
		}
		else {
			mType = type;
		}
	}

	/**
	 * Resolves the cleaned text through ParticipantType.find and stores whatever find returns;
	 * this overload has no UNKNOWN fallback of its own.
	 */
	public void setType(String type) {
		mType = ParticipantType.find(clean(type));
	}
}
