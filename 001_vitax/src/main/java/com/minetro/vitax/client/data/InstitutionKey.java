/*
 * Persists an institution's key pair as encoded bytes plus their format and algorithm names, so
 * the keys can be rebuilt later. setKeys fills these fields from JCA key objects, and
 * decodePrivateKey or decodePublicKey rebuild key objects through CryptoEngine. The unique
 * constraint on vxInstitutionUid allows at most one row per institution.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.validator.NotNull;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 *   This entity represents keys, assigned to an institution. <br>
 *   It stores an encoded private key and, optionally, the
 *   corresponding public key.
 * @see {@link PublicKey}
 * @see {@link PrivateKey}
 */
@Entity(name = "InstitutionKey")
@Table(name = "InstitutionKey", uniqueConstraints=@UniqueConstraint(columnNames="vxInstitutionUid"))
public class InstitutionKey extends ClientEntity {

		private static final long serialVersionUID = 9193836975289881841L;
		private UUID vxInstitutionUid;
		/**
		 * Holds the private key's getEncoded bytes; format records that encoding's name and is
		 * needed to decode them again.
		 */
		private byte[] privateKey;
		private String format;
		private byte[] publicKey;
		private String publicKeyFormat;
		/**
		 * Only the private key's algorithm is recorded, and decodePublicKey reuses it for the
		 * public key.
		 */
		private String algorithm;


	  @NotNull
	  public UUID getVxInstitutionUid() {
	            return vxInstitutionUid;
	  }

	  public  void setVxInstitutionUid(UUID vxInstitutionUid) {
	            this.vxInstitutionUid = vxInstitutionUid;
	  }

	  @NotNull
	  public byte[] getPrivateKey() {
	    return privateKey;
	  }

	  public  void setPrivateKey(byte[] privateKey) {
	    this.privateKey = privateKey;
	  }

	  @NotNull
	  public String getFormat() {
	    return format;
	  }

	  public  void setFormat(String format) {
	    this.format = format;
	  }

	  public String getAlgorithm() {
	    return algorithm;
	  }

	  public  void setAlgorithm(String algorithm) {
	    this.algorithm = algorithm;
	  }

	  public byte[] getPublicKey() {
	    return publicKey;
	  }

	  public void setPublicKey(byte[] publicKey) {
	    this.publicKey = publicKey;
	  }

	  public String getPublicKeyFormat() {
	    return publicKeyFormat;
	  }

	  public void setPublicKeyFormat(String publicKeyFormat) {
	    this.publicKeyFormat = publicKeyFormat;
	  }

	  /**
	   *
	   * @param privateKey the private key
	   * @param publicKey the corresponding public key, could also be null
	   * @throws IllegalArgumentException if the private key is null
	   */
	  @Transient
	  public void setKeys(PrivateKey privateKey, PublicKey publicKey) {


	    // Rejects a null private key with a message from the application's ResourceMap before any
	    // field is touched, so a failed call leaves the entity unchanged.
	    if(privateKey == null) {
	    	ResourceMap map =  Application.getInstance().getContext().getResourceMap(getClass());
	        throw new IllegalArgumentException(map.getString("InstitutionKey.IllegalPrivateKey.Text"));
	    }

	    setPrivateKey(privateKey.getEncoded());
	    setFormat(privateKey.getFormat());
	    setAlgorithm(privateKey.getAlgorithm());

	    // A null public key clears both public fields, so no earlier public key outlives a new
	    // private key.
	    if(publicKey != null) {
	    	setPublicKey(publicKey.getEncoded());
	    	setPublicKeyFormat(publicKey.getFormat());
	    } else {
	    	setPublicKey(null);
	    	setPublicKeyFormat(null);
	    }

	  }

	  /**
	   * Returns null when no private bytes are stored; otherwise builds a key spec from the bytes
	   * and stored format and asks the software crypt for a key of the stored algorithm.
	   */
	  @Transient
	  public PrivateKey decodePrivateKey()
	          throws GeneralSecurityException {
	    if(getPrivateKey() == null) {
	      return null;
	    }
	    return CryptoEngine.getSoftwareCrypt()
	    .createPrivateKey(getAlgorithm(), CryptoEngine.createKeySpec(getPrivateKey(), getFormat()));
	  }

	  /**
	   * Mirrors decodePrivateKey but uses publicKeyFormat, and throws GeneralSecurityException if
	   * the bytes do not fit the stored algorithm.
	   */
	  @Transient
	  public PublicKey decodePublicKey()
	          throws GeneralSecurityException {
	    if(getPublicKey() == null) {
	      return null;
	    }
	    return CryptoEngine.getSoftwareCrypt()
	    .createPublicKey(getAlgorithm(), CryptoEngine.createKeySpec(getPublicKey(), getPublicKeyFormat()));
	  }

}
