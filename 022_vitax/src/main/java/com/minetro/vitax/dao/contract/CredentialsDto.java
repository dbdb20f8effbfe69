/*
 * Holds one participant's credential record: key material with format strings, a validity flag and
 * dates, and two nested objects for credential type and domain parameters whose uids act as
 * reference ids. Setters pass values through the base class's clean helpers, so most null strings
 * and arrays become empty defaults. The nested objects are never left null by the setters: a null
 * argument is replaced by a fresh empty instance. Once a nested object has a uid,
 * setCredentialType and setDomainParameters refuse to replace it, while setRefCredentialType and
 * setRefDomainParameters swap in a new empty object when the uid changes. destroy zeroes the
 * derivation secret in place.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.CommonCredentialsType;
import com.minetro.vitax.contract.CommonDomainParameters;
import com.minetro.vitax.contract.Toggle;
import com.minetro.vitax.exceptions.runtime.BadStateException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import javax.security.auth.Destroyable;

/**
 * This contract holds Data for a Credentials
 */
public class CredentialsDto extends Dto implements Destroyable {
	private static final long serialVersionUID = -1575053654306116845L;
	/**
	 * Reference fields start as null, strings as empty, arrays as the one shared empty array, the
	 * flag as the base default toggle and both dates as null.
	 */
	private UUID mRefParticipant = getDefaultUuid();
	private Toggle mValid = getDefaultToggle();
	private Calendar mValidFrom = getDefaultCalendar();
	private Calendar mValidUntil = getDefaultCalendar();
	private byte[] mPublicKey = getDefaultBytes();
	private String mPublicKeyFormat = getDefaultString();
	private byte[] mCIntermediateKey = getDefaultBytes();
	private String mIntermediateKeyFormat = getDefaultString();
	private byte[] mPrivateKeyDerivationSecret = getDefaultBytes();
	private String mPrivateKeyDerivationSecretFormat = getDefaultString();
	private CredentialsTypeDto mCredentialType = new CredentialsTypeDto();
	private DomainParametersDto mDomainParameters = new DomainParametersDto();

	@Override
	public CredentialsDto clone() {
		CredentialsDto c = new CredentialsDto();
		// Copies the uid into the new object before the nested objects are set.
		super.clone(c);
		c.setCIntermediateKey(copy(mCIntermediateKey));
		c.setPrivateKeyDerivationSecret(copy(mPrivateKeyDerivationSecret));
		c.setPublicKey(copy(mPublicKey));
		// The new object's credential type has no uid yet, so the overwrite guard in
		// setCredentialType passes; a null argument would give the copy a fresh empty type rather
		// than null.
		c.setCredentialType(getCredentialType() == null ? null : mCredentialType.clone());
		c.setDomainParameters(getDomainParameters() == null ? null : mDomainParameters.clone());
		c.setValidFrom(copy(mValidFrom));
		c.setValidUntil(copy(mValidUntil));
		// Strings and UUIDs are immutable, so the copy may share them; the arrays and calendars
		// above are copied instead.
		c.setIntermediateKeyFormat(mIntermediateKeyFormat);
		c.setPrivateKeyDerivationSecretFormat(mPrivateKeyDerivationSecretFormat);
		c.setPublicKeyFormat(mPublicKeyFormat);
		c.setRefParticipant(mRefParticipant);
		c.setValid(mValid);
		return c;
	}

	@Override
	public void destroy() {
		// Zeroing happens in place, so every holder of the same array sees zeros, including a
		// caller whose array was stored without copying by setPrivateKeyDerivationSecret. The
		// field then points at the shared empty array, which makes isDestroyed return true.
		if (!isDestroyed()) {
			Arrays.fill(mPrivateKeyDerivationSecret, (byte) 0);
			mPrivateKeyDerivationSecret = getDefaultBytes();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The base check returns false for null or a different class, so the cast and field reads
		// below cannot fail on null.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CredentialsDto other = (CredentialsDto) obj;
		// Arrays are compared by content, not by reference, so a clone equals its source.
		if (!Arrays.equals(mCIntermediateKey, other.mCIntermediateKey)) {
			return false;
		}
		if (mCredentialType == null) {
			if (other.mCredentialType != null) {
				return false;
			}
		} else if (!mCredentialType.equals(other.mCredentialType)) {
			return false;
		}
		if (mDomainParameters == null) {
			if (other.mDomainParameters != null) {
				return false;
			}
		} else if (!mDomainParameters.equals(other.mDomainParameters)) {
			return false;
		}
		if (mIntermediateKeyFormat == null) {
			if (other.mIntermediateKeyFormat != null) {
				return false;
			}
		} else if (!mIntermediateKeyFormat.equals(other.mIntermediateKeyFormat)) {
			return false;
		}
		if (!Arrays.equals(mPrivateKeyDerivationSecret, other.mPrivateKeyDerivationSecret)) {
			return false;
		}
		if (mPrivateKeyDerivationSecretFormat == null) {
			if (other.mPrivateKeyDerivationSecretFormat != null) {
				return false;
			}
		} else if (!mPrivateKeyDerivationSecretFormat.equals(other.mPrivateKeyDerivationSecretFormat)) {
			return false;
		}
		if (!Arrays.equals(mPublicKey, other.mPublicKey)) {
			return false;
		}
		if (mPublicKeyFormat == null) {
			if (other.mPublicKeyFormat != null) {
				return false;
			}
		} else if (!mPublicKeyFormat.equals(other.mPublicKeyFormat)) {
			return false;
		}
		if (mRefParticipant == null) {
			if (other.mRefParticipant != null) {
				return false;
			}
		} else if (!mRefParticipant.equals(other.mRefParticipant)) {
			return false;
		}
		if (mValid == null) {
			if (other.mValid != null) {
				return false;
			}
		} else if (!mValid.equals(other.mValid)) {
			return false;
		}
		if (mValidFrom == null) {
			if (other.mValidFrom != null) {
				return false;
			}
		} else if (!mValidFrom.equals(other.mValidFrom)) {
			return false;
		}
		if (mValidUntil == null) {
			if (other.mValidUntil != null) {
				return false;
			}
		} else if (!mValidUntil.equals(other.mValidUntil)) {
			return false;
		}
		return true;
	}

	/**
	 * Local derived (intermediate) private key
	 */
	public byte[] getCIntermediateKey() {
		return mCIntermediateKey;
	}

	/**
	 * Credentials type information
	 */
	public CredentialsTypeDto getCredentialType() {
		return mCredentialType;
	}

	/**
	 * Domain parameters.
	 */
	public DomainParametersDto getDomainParameters() {
		return mDomainParameters;
	}

	/**
	 * Local derived (intermediate) private key - Format
	 */
	public String getIntermediateKeyFormat() {
		return mIntermediateKeyFormat;
	}

	/**
	 * Local private key derivation secret.
	 */
	public byte[] getPrivateKeyDerivationSecret() {
		return mPrivateKeyDerivationSecret;
	}

	/**
	 * Local private key derivation secret (Format)
	 */
	public String getPrivateKeyDerivationSecretFormat() {
		return mPrivateKeyDerivationSecretFormat;
	}

	/**
	 * Public key.
	 */
	public byte[] getPublicKey() {
		return mPublicKey;
	}

	/**
	 * Public key - Format
	 */
	public String getPublicKeyFormat() {
		return mPublicKeyFormat;
	}

	/**
	 * Unique ID of Credentials Type
	 */
	public UUID getRefCredentialType() {
		// Relies on the nested type being non-null, which the setters keep. Returns null until a
		// uid has been set on that nested object.
		return getCredentialType().getUid();
	}

	/**
	 * Unique id of associated Parameter Domain
	 */
	public UUID getRefDomainParameters() {
		return getDomainParameters().getUid();
	}

	/**
	 * Reference to Participant
	 */
	public UUID getRefParticipant() {
		return mRefParticipant;
	}

	/**
	 * Certificate validation state
	 */
	public String getValid() {
		// Returns the code of the stored flag, never the flag itself.
		return mValid.getCode();
	}

	/**
	 * Certificate validity start date
	 */
	public Calendar getValidFrom() {
		return mValidFrom;
	}

	/**
	 * Certificate validity end date
	 */
	public Calendar getValidUntil() {
		return mValidUntil;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds in the same fields as equals, with arrays hashed by content, so equal objects hash
		// alike.
		result = prime * result + Arrays.hashCode(mCIntermediateKey);
		result = prime * result + (mCredentialType == null ? 0 : mCredentialType.hashCode());
		result = prime * result + (mDomainParameters == null ? 0 : mDomainParameters.hashCode());
		result = prime * result + (mIntermediateKeyFormat == null ? 0 : mIntermediateKeyFormat.hashCode());
		result = prime * result + Arrays.hashCode(mPrivateKeyDerivationSecret);
		result = prime * result
				+ (mPrivateKeyDerivationSecretFormat == null ? 0 : mPrivateKeyDerivationSecretFormat.hashCode());
		result = prime * result + Arrays.hashCode(mPublicKey);
		result = prime * result + (mPublicKeyFormat == null ? 0 : mPublicKeyFormat.hashCode());
		result = prime * result + (mRefParticipant == null ? 0 : mRefParticipant.hashCode());
		result = prime * result + (mValid == null ? 0 : mValid.hashCode());
		result = prime * result + (mValidFrom == null ? 0 : mValidFrom.hashCode());
		result = prime * result + (mValidUntil == null ? 0 : mValidUntil.hashCode());
		return result;
	}

	@Override
	public boolean isDestroyed() {
		// Any zero-length array counts as destroyed. A freshly built object with no secret
		// therefore reports destroyed, and a 32-byte secret reports not destroyed until destroy
		// runs.
		if (null == mPrivateKeyDerivationSecret) {
			return true;
		}
		return Arrays.equals(mPrivateKeyDerivationSecret, getDefaultBytes());
	}

	/**
	 * returns true if valid flag is set to YES
	 */
	public boolean isValid() {
		// Compared by identity against YES; UNKNOWN and every other value give false.
		return mValid == Toggle.YES;
	}

	/**
	 * Local derived (intermediate) private key
	 */
	public void setCIntermediateKey(byte[] key) {
		mCIntermediateKey = clean(key);
	}

	/**
	 * Credentials type enumeration information.
	 */
	public void setCredentialType(CommonCredentialsType value) {
		setCredentialType(value.getCode());
	}

	/**
	 * Credentials type information.
	 */
	public void setCredentialType(CredentialsTypeDto type) {
		// Throws once the current type carries a uid. For example, after setRefCredentialType(u)
		// any call here throws, whereas on a new object a null argument installs a fresh empty
		// type.
		if (getRefCredentialType() != null) {
			throw new BadStateException(Resources.format("OverwriteReferenceObjectProhibited"));
		}
		if (type == null) {
			mCredentialType = new CredentialsTypeDto();
		} else {
			// The given object is stored as is, so later calls such as setCredentialType(String)
			// also change the caller's instance.
			mCredentialType = type;
		}
	}

	public void setCredentialType(String credential_type) {
		// Changes only the code inside the current nested object and leaves its uid untouched.
		mCredentialType.setCredentialType(credential_type);
	}

	/**
	 * Domain parameters.
	 */
	public void setDomainParameters(DomainParametersDto parameters) {
		// Same rule as setCredentialType: replacement is refused once the current parameters carry
		// a uid.
		if (getRefDomainParameters() != null) {
			throw new BadStateException(Resources.format("OverwriteReferenceObjectProhibited"));
		}
		if (parameters == null) {
			mDomainParameters = new DomainParametersDto();
		} else {
			mDomainParameters = parameters;
		}
	}
	
	/**
	 * Domain parameters: Format
	 */
	public void setDpFormat(String format) {
		// Each setDp* method writes into the current nested parameters object, which may be shared
		// with whoever passed it to setDomainParameters.
		mDomainParameters.setParametersFormat(format);
	}
	
	/**
	 * Domain parameters: OID
	 */
	public void setDpOid(CommonDomainParameters format) {
		setDpOid(format.getCode());
	}
	
	/**
	 * Domain parameters: OID
	 */
	public void setDpOid(String oid) {
		mDomainParameters.setOid(oid);
	}
	
	/**
	 * Domain parameters: Parameters byte array
	 */
	public void setDpParameters(byte[] parameters) {
		mDomainParameters.setParameters(parameters);
	}

	/**
	 * Local derived (intermediate) private key - Format
	 */
	public void setIntermediateKeyFormat(String format) {
		mIntermediateKeyFormat = clean(format);
	}

	/**
	 * Local private key derivation secret.
	 */
	public void setPrivateKeyDerivationSecret(byte[] secret) {
		// The array is kept without copying, so destroy also zeroes the caller's array. A null
		// argument becomes the empty array and then counts as destroyed.
		mPrivateKeyDerivationSecret = clean(secret);
	}

	/**
	 * Local private key derivation secret (Format)
	 */
	public void setPrivateKeyDerivationSecretFormat(String format) {
		mPrivateKeyDerivationSecretFormat = clean(format);
	}

	/**
	 * Public key.
	 */
	public void setPublicKey(byte[] public_key) {
		mPublicKey = clean(public_key);
	}

	/**
	 * Public key - Format
	 */
	public void setPublicKeyFormat(String format) {
		mPublicKeyFormat = clean(format);
	}

	/**
	 * Unique ID of Credentials Type
	 * 
	 * (If a different uid is already set, the credential type is replaced
	 * entirely instead of just its UUID.)
	 */
	public void setRefCredentialType(UUID value) {
		// If uid A is held and B arrives, the old type (and its code) is discarded and a new empty
		// one gets B. Passing A again keeps the existing object. Passing null while A is held also
		// yields a new empty type whose uid stays null.
		if (getRefCredentialType() != null && (!getRefCredentialType().equals(value))) {
			mCredentialType = new CredentialsTypeDto();
		}
		// The nested object's uid is null here, or already equal to value, so setUid cannot throw.
		getCredentialType().setUid(value);
	}

	/**
	 * Unique id of associated Parameter Domain
	 */
	public void setRefDomainParameters(UUID value) {
		// Mirrors setRefCredentialType: a different uid discards the old parameters, including
		// OID, bytes and format.
		if (getRefDomainParameters() != null && (!getRefDomainParameters().equals(value))) {
			mDomainParameters = new DomainParametersDto();
		}
		getDomainParameters().setUid(value);
	}

	/**
	 * Reference to Participant
	 */
	public void setRefParticipant(UUID refParticipant) {
		// Unlike strings, a null UUID is stored as null.
		mRefParticipant = clean(refParticipant);
	}

	/**
	 * Certificate validation state
	 */
	public void setValid(String valid) {
		// A null code is turned into the empty string before the lookup.
		mValid = Toggle.find(clean(valid));
	}

	/**
	 * Certificate validation state
	 */
	public void setValid(Toggle valid) {
		mValid = clean(valid);
	}

	/**
	 * Certificate validity start date
	 */
	public void setValidFrom(Calendar valid_from) {
		// The caller's calendar is stored without copying and has its milliseconds set to zero by
		// clean.
		mValidFrom = clean(valid_from);
	}

	/**
	 * Certificate validity end date
	 */
	public void setValidUntil(Calendar valid_until) {
		mValidUntil = clean(valid_until);
	}

}
