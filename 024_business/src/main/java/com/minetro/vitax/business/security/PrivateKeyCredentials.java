/*
 * Pairs a private key adapter and a public key with a CredentialDto holding the publishable side
 * of a credential. That DTO carries the encoded public key, certificate, claim, derivation secret
 * and intermediate key data. Most accessors read or write the DTO directly. setPublicKey and
 * setCertificate keep the local PublicKey and the DTO's encoded key, format and algorithm in step,
 * and the claim setters create the claim object on first use.
 */
package com.minetro.vitax.business.security;

import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.inventory.dto.CredentialClaimDto;
import com.minetro.vitax.inventory.dto.CredentialClaimTypeDto;
import com.minetro.vitax.inventory.dto.CredentialDto;
import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.ICredentialClaim;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

public class PrivateKeyCredentials {
	private PrivateKeyAdapter<?> privateKey;
	private PublicKey publicKey;
	/**
	 * Created once and never replaced, so getPublicCredentials returns the live object that every
	 * setter here writes into.
	 */
	private final ICredential publicCredentials = new CredentialDto();

	public PrivateKeyAdapter<?> getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKeyAdapter<?> privateKey) {
		this.privateKey = privateKey;
	}

	public ICredential getPublicCredentials() {
		return publicCredentials;
	}

	public byte[] getCertificate() {
		return publicCredentials.getCertificate();
	}

	public byte[] getClaim() {
		final ICredentialClaim claim = publicCredentials.getCredentialClaim();
		// Gives null when no claim object exists yet, so callers can tell a claim that was never
		// set from an empty one.
		return claim == null ? null : claim.getClaim();
	}

	public CommonCredentialsClaimType getClaimType() {
		// Unlike getClaim, this reads through the claim and its type without null checks. It maps
		// the stored identifier back to an enum value with find.
		return CommonCredentialsClaimType.find(publicCredentials.getCredentialClaim().getClaimType().getIdentifier());
	}

	public byte[] getKeyDerivationSecret() {
		return publicCredentials.getPrivateKeyDerivationSecret();
	}

	public String getKeyDerivationSecretFormat() {
		return publicCredentials.getPrivateKeyDerivationSecretFormat();
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setCertificate(Certificate certificate)
			throws CertificateEncodingException {
		// A certificate also sets the public key from it, overwriting any earlier key. Null clears
		// only the encoded certificate and leaves the public key as it was.
		if (certificate != null) {
			this.setPublicKey(certificate.getPublicKey());
			publicCredentials.setCertificate(certificate.getEncoded());
		} else {
			publicCredentials.setCertificate(null);
		}
	}

	public void setClaim(byte[] value) {
		ICredentialClaim claim = publicCredentials.getCredentialClaim();
		// Creates the claim holder lazily, so setClaim and setClaimType may be called in either
		// order and share one claim object.
		if (claim == null) {
			claim = new CredentialClaimDto();
			publicCredentials.setCredentialClaim(claim);
		}
		claim.setClaim(value);
	}

	public void setClaimType(CommonCredentialsClaimType claimType) {
		ICredentialClaim claim = publicCredentials.getCredentialClaim();
		// When both are null there is nothing to record, and the DTO is left without a claim. When
		// a type is given, a new claim type DTO holding the enum's code replaces any earlier type.
		if (claim == null && claimType == null) {
			return;
		} else if (claim == null && claimType != null) {
			claim = new CredentialClaimDto();
			publicCredentials.setCredentialClaim(claim);
		}
		final CredentialClaimTypeDto claimTypeDto = new CredentialClaimTypeDto();
		claimTypeDto.setIdentifier(claimType.getCode());
		claim.setClaimType(claimTypeDto);
	}

	public void setKeyDerivationSecret(byte[] keyDerivationSecret) {
		publicCredentials.setPrivateKeyDerivationSecret(keyDerivationSecret);
	}

	public void setKeyDerivationSecretFormat(String keyDerivationSecretFormat) {
		publicCredentials.setPrivateKeyDerivationSecretFormat(keyDerivationSecretFormat);
	}

	/**
	 * Writes the key's encoded bytes, format and algorithm into the DTO. The key must not be null,
	 * because getEncoded is called on it.
	 */
	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
		publicCredentials.setPublicKey(publicKey.getEncoded());
		publicCredentials.setPublicKeyFormat(publicKey.getFormat());
		publicCredentials.setAlgorithm(publicKey.getAlgorithm());
	}

	public String getPublicKeyFormat() {
		return publicCredentials.getPublicKeyFormat();
	}

	public void setPublicKeyFormat(String publicKeyFormat) {
		this.publicCredentials.setPublicKeyFormat(publicKeyFormat);
	}
	
	public void setAlgorithm(String algorithm) {
		this.publicCredentials.setAlgorithm(algorithm);
	}

	public byte[] getEncryptedIntermediateKey() {
		return publicCredentials.getCryptedIntermediateKey();
	}

	public String getEncryptedIntermediateKeyFormat() {
		return publicCredentials.getCryptedIntermediateKeyFormat();
	}

	public String getIntermediateKeyFormat() {
		// Returns the format stored by setIntermediatePublicKey, not the format of the encrypted
		// intermediate key.
		return publicCredentials.getIntermediatePublicKeyFormat();
	}

	public void setEncryptedIntermediateKey(byte[] encryptedIntermediateKey) {
		this.publicCredentials.setCryptedIntermediateKey(encryptedIntermediateKey);
	}


	public void setEncryptedIntermediateKeyFormat(String encryptedIntermediateKeyFormat) {
		this.publicCredentials.setCryptedIntermediateKeyFormat(encryptedIntermediateKeyFormat);
	}

	public void setDomainParameters(String domainParameters) {
		this.publicCredentials.setDomainParameters(domainParameters);
	}

	public void setIntermediatePublicKey(PublicKey key) {
		// Only the encoded form and format are stored; no PublicKey object is kept for the
		// intermediate key.
		this.publicCredentials.setIntermediatePublicKey(key.getEncoded());
		this.publicCredentials.setIntermediatePublicKeyFormat(key.getFormat());
	}
}
