/*
 * Carries the data of one credential belonging to a participant: its uid, a validity flag and
 * period, key material, domain parameters, an intermediate public key, a certificate, an algorithm
 * name and one linked claim. Each byte array key field pairs with a String field naming its
 * format. The two are set separately, so callers must keep a byte field and its format in step.
 * The class only stores and returns values and performs no cryptographic work itself.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.ICredentialClaim;

import java.util.Date;

public class CredentialDto extends Dto implements ICredential {

	private static final long serialVersionUID = 5163133118447217720L;
	
	private String credentialUid;
	
	private String participantUid;
	
	/**
	 * Primitive flag, false by default, and set independently of validFrom and validUntil; no
	 * method here compares the dates to the current time or to this flag.
	 */
	private boolean valid;
	
	/**
	 * Both ends of the period may be null, and no ordering between validFrom and validUntil is
	 * enforced.
	 */
	private Date validFrom;
	
	private Date validUntil;
	
	/**
	 * Like every byte array field here, held by reference: the array passed to a setter or
	 * returned by a getter is the same object, so edits to it change this credential.
	 */
	private byte[] publicKey;
	
	private String publicKeyFormat;
	
	private byte[] cryptedIntermediateKey;
	
	private String cryptedIntermediateKeyFormat;
	
	private byte[] privateKeyDerivationSecret;
	
	private String privateKeyDerivationSecretFormat;
	
	/**
	 * Kept as a single string with no format field of its own, unlike the key byte array fields.
	 */
	private String domainParameters;
	
	private byte[] intermediatePublicKey;
	
	private String intermediatePublicKeyFormat;
	
	/**
	 * One linked claim; CredentialClaimDto also keeps a credentialUid field, and nothing here
	 * makes the two sides agree.
	 */
	private ICredentialClaim credentialClaim;
	
	private byte[] certificate;
	
	/**
	 * Free-form name; no method here checks it against the key or certificate data.
	 */
	private String algorithm;
	
	@Override
	public byte[] getIntermediatePublicKey() {
		return intermediatePublicKey;
	}

	@Override
	public void setIntermediatePublicKey(byte[] intermediatePublicKey) {
		this.intermediatePublicKey = intermediatePublicKey;
	}

	@Override
	public String getIntermediatePublicKeyFormat() {
		return intermediatePublicKeyFormat;
	}

	@Override
	public void setIntermediatePublicKeyFormat(String intermediatePublicKeyFormat) {
		this.intermediatePublicKeyFormat = intermediatePublicKeyFormat;
	}
	
	@Override
	public ICredentialClaim getCredentialClaim() {
		return credentialClaim;
	}

	@Override
	public void setCredentialClaim(ICredentialClaim credentialClaim) {
		this.credentialClaim = credentialClaim;
	}

	@Override
	public String getCredentialUid() {
		return credentialUid;
	}

	@Override
	public void setCredentialUid(String credentialUid) {
		this.credentialUid = credentialUid;
	}

	@Override
	public String getParticipantUid() {
		return participantUid;
	}

	@Override
	public void setParticipantUid(String participantUid) {
		this.participantUid = participantUid;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public Date getValidFrom() {
		return validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	@Override
	public Date getValidUntil() {
		return validUntil;
	}

	@Override
	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	@Override
	public byte[] getPublicKey() {
		return publicKey;
	}

	@Override
	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public String getPublicKeyFormat() {
		return publicKeyFormat;
	}

	@Override
	public void setPublicKeyFormat(String publicKeyFormat) {
		this.publicKeyFormat = publicKeyFormat;
	}

	@Override
	public byte[] getCryptedIntermediateKey() {
		return cryptedIntermediateKey;
	}

	@Override
	public void setCryptedIntermediateKey(byte[] cryptedIntermediateKey) {
		this.cryptedIntermediateKey = cryptedIntermediateKey;
	}

	@Override
	public String getCryptedIntermediateKeyFormat() {
		return cryptedIntermediateKeyFormat;
	}

	@Override
	public void setCryptedIntermediateKeyFormat(String cryptedIntermediateKeyFormat) {
		this.cryptedIntermediateKeyFormat = cryptedIntermediateKeyFormat;
	}

	@Override
	public byte[] getPrivateKeyDerivationSecret() {
		return privateKeyDerivationSecret;
	}

	@Override
	public void setPrivateKeyDerivationSecret(byte[] privateKeyDerivationSecret) {
		this.privateKeyDerivationSecret = privateKeyDerivationSecret;
	}

	@Override
	public String getPrivateKeyDerivationSecretFormat() {
		return privateKeyDerivationSecretFormat;
	}

	@Override
	public void setPrivateKeyDerivationSecretFormat(String privateKeyDerivationSecretFormat) {
		this.privateKeyDerivationSecretFormat = privateKeyDerivationSecretFormat;
	}

	@Override
	public String getDomainParameters() {
		return domainParameters;
	}

	@Override
	public void setDomainParameters(String domainParameters) {
		this.domainParameters = domainParameters;
	}

	@Override
	public byte[] getCertificate() {
		return certificate;
	}

	@Override
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	@Override
	public String getAlgorithm() {
		return algorithm;
	}

	@Override
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}
	
	
}
