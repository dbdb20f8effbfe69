package com.minetro.vitax.inventory.dto.api;

import java.util.Date;

/**
 * Key material of one participant. Validity is a primitive flag plus optional from and until
 * timestamps. Either timestamp may be null, so the flag alone does not bound the validity window.
 * Each byte array has its own format string that says how to read it.
 */
public interface ICredential extends IVxDto {

	/**
	 * @return _unique_ (technical) identifier of credential
	 */
	String getCredentialUid();

	/**
	 * @param credentialUid (technical) identifier of credential
	 */
	void setCredentialUid(String credentialUid);

	/**
	 * @return (technical) identifier of user associated with this credential
	 */
	String getParticipantUid();

	/**
	 * @param participantUid (technical) identifier of user associated with this credential
	 */
	void setParticipantUid(String participantUid);

	/**
	 * Determines, if this credential is valid
	 *
	 * @return true, if valid
	 */
	boolean isValid();

	/**
	 * Determines, if this credential is valid
	 *
	 * @param valid true, if valid
	 */
	void setValid(boolean valid);

	/**
	 * Timestamp of valid-from/start, if any
	 *
	 * @return timestamp or null
	 */
	Date getValidFrom();

	/**
	 * Timestamp of valid-from/start, if any
	 *
	 * @param validFrom timestamp or null
	 */
	void setValidFrom(Date validFrom);

	/**
	 * Timestamp of valid-until/end, if any
	 *
	 * @return timestamp or null
	 */
	Date getValidUntil();

	/**
	 * Timestamp of valid-until/end, if any
	 *
	 * @param validUntil timestamp or null
	 */
	void setValidUntil(Date validUntil);

	/**
	 * Public key of this credential, transmitted in vCard transport format (PEM), if defined
	 *
	 * @return key or null
	 */
	byte[] getPublicKey();

	/**
	 * Public key of this credential, transmitted in vCard transport format (PEM), if defined
	 *
	 * @param publicKey key or null
	 */
	void setPublicKey(byte[] publicKey);

	/**
	 * Type of key (ECC, DH, DSA, ...)
	 *
	 * @return type or null
	 */
	String getPublicKeyFormat();

	/**
	 * Type of key (ECC, DH, DSA, ...)
	 *
	 * @param type type or null
	 */
	void setPublicKeyFormat(String type);

	/**
	 * @return session key (encrypted, as transmitted in vCard)
	 */
	byte[] getCryptedIntermediateKey();

	/**
	 * @param cryptedIntermediateKey session key (encrypted)
	 */
	void setCryptedIntermediateKey(byte[] cryptedIntermediateKey);

	/**
	 * @return session key format
	 */
	String getCryptedIntermediateKeyFormat();

	/**
	 * @param cryptedIntermediateKeyFormat session key format
	 */
	void setCryptedIntermediateKeyFormat(String cryptedIntermediateKeyFormat);

	/**
	 * @return BASE64-data of "private key derivation secret"
	 */
	byte[] getPrivateKeyDerivationSecret();

	/**
	 * @param privateKeyDerivationSecret BASE64-data of "private key derivation secret"
	 */
	void setPrivateKeyDerivationSecret(byte[] privateKeyDerivationSecret);

	/**
	 * @return format/type of key ("private key derivation secret")
	 */
	String getPrivateKeyDerivationSecretFormat();

	/**
	 * @param privateKeyDerivationSecretFormat format/type of key ("private key derivation secret")
	 */
	void setPrivateKeyDerivationSecretFormat(String privateKeyDerivationSecretFormat);

	/**
	 * @return domain parameters used to encrypt "private derivation secret"
	 */
	String getDomainParameters();

	/**
	 * @param domainParameters domain parameters used to encrypt "private derivation secret"
	 */
	void setDomainParameters(String domainParameters);

	/**
	 * Certificate (BASE64-encoded) of public key
	 *
	 * @return certificate (BASE64-encoded) of public key, or null
	 */
	byte[] getCertificate();

	/**
	 * Certificate (BASE64-encoded) of public key
	 *
	 * @param certificate certificate (base64-encoded) of public key
	 */
	void setCertificate(byte[] certificate);

	/**
	 * Algorithm identifier (w/ parameters) of public key
	 *
	 * @return algorithm identifier (w/ parameters) of public key, or null
	 */
	String getAlgorithm();

	/**
	 * Algorithm identifier (w/ parameters) of public key
	 *
	 * @param algorithm algorithm identifier (w/ parameters) of public key
	 */
	void setAlgorithm(String algorithm);

	/**
	 * Claim linked to this credential. The claim carries the credential uid in turn, so both sides
	 * should name the same uid.
	 */
	ICredentialClaim getCredentialClaim();

	void setCredentialClaim(ICredentialClaim credentialClaim);

	/**
	 * Intermediate public key. Like the other key arrays, it is read together with its own format
	 * string below.
	 */
	byte[] getIntermediatePublicKey();

	void setIntermediatePublicKey(byte[] intermediatePublicKey);

	/**
	 * Format of the intermediate public key. It must match the bytes held by the intermediate
	 * public key.
	 */
	void setIntermediatePublicKeyFormat(String intermediatePublicKeyFormat);

	String getIntermediatePublicKeyFormat();
}
