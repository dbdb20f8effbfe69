/*
 * Holds a guest token and a key pair, and returns the keys as EC key objects rebuilt from each
 * key's encoded bytes and format by the software crypto engine. Any GeneralSecurityException from
 * that rebuild, for example for a key that is not EC, is rethrown as the unchecked
 * CorruptedDataException. A key that was never set fails with NullPointerException at getEncoded,
 * so set both keys before calling the getters.
 */
package com.minetro.vitax.business.session;

import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.exceptions.runtime.CorruptedDataException;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

public class GuestBadge implements Serializable {

	private static final long serialVersionUID = -5208430013761806516L;

	private String token;
	private PublicKey publicKey;
	private PrivateKey privateKey;

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		this.token = value;
	}


    public void setPublicKey(PublicKey value) {
        this.publicKey = value;
    }

    public void setPrivateKey(PrivateKey value) {
        this.privateKey = value;
    }

    public ECPublicKey getEcPublicKey() {
        try {
            return (ECPublicKey)CryptoEngine.getSoftwareCrypt().createPublicKey("EC",
            		CryptoEngine.createKeySpec(publicKey.getEncoded(), publicKey.getFormat()));
        } catch (GeneralSecurityException e) {
            throw new CorruptedDataException(e);
        }
    }

    /**
     * Rebuilds the private key the same way as the public key and casts the result to
     * ECPrivateKey.
     */
    public ECPrivateKey getEcPrivateKey() {
        try {
            return (ECPrivateKey)CryptoEngine.getSoftwareCrypt().createPrivateKey("EC",
                    CryptoEngine.createKeySpec(privateKey.getEncoded(), privateKey.getFormat()));
        } catch (GeneralSecurityException e) {
            throw new CorruptedDataException(e);
        }
    }	
	
}
