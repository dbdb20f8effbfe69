/*
 * Stores a credential's claim and its key material in serializable form: the public key as its
 * encoded bytes with its format and algorithm name, a certificate as its encoded bytes, and
 * key-derivation and intermediate-key data as bytes with format strings. Setting a certificate
 * also overwrites the public key fields from that certificate's key, so the two stay consistent.
 */
package com.minetro.vitax.information.contract;

import com.minetro.vitax.contract.CommonCredentialsClaimType;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

public class Credentials implements Serializable
{
	private static final long serialVersionUID = 94940886045211783L;

	private byte[] claim;
	private CommonCredentialsClaimType claimType;
	
	private byte[] publicKey;
	private String publicKeyFormat;
	private String algorithm;
	private String domainParameters;
	private byte[] certificate;

	private byte[] keyDerivationSecret;
	private String keyDerivationSecretFormat;
	private byte[] encryptedIntermediateKey;
	private String intermediateKeyFormat;

	public byte[] getClaim()
	{
		return claim;
	}
	
	public void setClaim(byte[] claim)
	{
		this.claim = claim;
	}
	
	public CommonCredentialsClaimType getClaimType()
	{
		return claimType;
	}
	
	public void setClaimType(CommonCredentialsClaimType claimType)
	{
		this.claimType = claimType;
	}

	/**
	 * Clears the certificate first, so a key set directly never sits beside an older certificate.
	 * A null key throws NullPointerException.
	 */
	public void setPublicKey(PublicKey publicKey)
	{
		this.certificate = null;
		this.publicKey = publicKey.getEncoded();
		this.publicKeyFormat = publicKey.getFormat();
		this.algorithm = publicKey.getAlgorithm();
	}
	
	public byte[] getPublicKey()
	{
		return publicKey;
	}
	
	public String getPublicKeyFormat()
	{
		return publicKeyFormat;
	}

	public String getAlgorithm()
	{
		return algorithm;
	}

	public String getDomainParameters()
	{
		return domainParameters;
	}

	public void setDomainParameters(String domainParameters)
	{
		this.domainParameters = domainParameters;
	}

	public void setCertificate(Certificate certificate) throws CertificateEncodingException
	{
		if (certificate != null)
		{
			// Must run before the certificate is stored, because setPublicKey nulls the
			// certificate field. If getEncoded then throws, the key fields already hold the new
			// key and the certificate stays null.
			this.setPublicKey(certificate.getPublicKey());
			this.certificate = certificate.getEncoded();
		}
		else
		{
			// Only the certificate is cleared; the public key, format and algorithm keep their
			// last values.
			this.certificate = null;
		}
	}

	public byte[] getCertificate()
	{
		return certificate;
	}

	public byte[] getKeyDerivationSecret()
	{
		return keyDerivationSecret;
	}

	public void setKeyDerivationSecret(byte[] keyDerivationSecret)
	{
		this.keyDerivationSecret = keyDerivationSecret;
	}
	
	public String getKeyDerivationSecretFormat()
	{
		return keyDerivationSecretFormat;
	}
	
	public void setKeyDerivationSecretFormat(String keyDerivationSecretFormat)
	{
		this.keyDerivationSecretFormat = keyDerivationSecretFormat;
	}
	
	public byte[] getEncryptedIntermediateKey()
	{
		return encryptedIntermediateKey;
	}

	public void setEncryptedIntermediateKey(byte[] encryptedIntermediateKey)
	{
		this.encryptedIntermediateKey = encryptedIntermediateKey;
	}

	public String getIntermediateKeyFormat()
	{
		return intermediateKeyFormat;
	}
	
	public void setIntermediateKeyFormat(String intermediateKeyFormat)
	{
		this.intermediateKeyFormat = intermediateKeyFormat;
	}
}
