/*
 * Represents an elliptic-curve private key as the JCA ECPrivateKey interface. It pairs the curve
 * domain parameters with the secret scalar s. It never exposes an encoded form, because getEncoded
 * and getFormat both return null.
 */
package com.minetro.vitax.starcos;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

public class StarcosECPrivateKey
implements ECPrivateKey
{
	
    private static final long serialVersionUID = -7809449445636670253L;
	private final ECParameterSpec params;
    private final BigInteger s;

    StarcosECPrivateKey( ECParameterSpec params, BigInteger s ) {
        this.params = params;
        this.s = s;
    }

    /**
     * The one in new BigInteger(1, s) reads the bytes as unsigned, so {0xFF} gives 255 rather than
     * -1.
     */
    private StarcosECPrivateKey( ECParameterSpec params, byte[] s ) {
        this.params = params;
        this.s = new BigInteger(1,s);
    }

    /* (non-Javadoc)
     * @see java.security.interfaces.ECPrivateKey#getS()
     */
    public BigInteger getS() {
        return s;
    }

    /* (non-Javadoc)
     * @see java.security.Key#getAlgorithm()
     */
    public String getAlgorithm() {
        return "EC";
    }

    /* (non-Javadoc)
     * @see java.security.Key#getEncoded()
     */
    public byte[] getEncoded() {
        // Callers that expect a standard encoding such as PKCS#8 get nothing back from this key.
        return null; // private key is not accessible
    }

    /* (non-Javadoc)
     * @see java.security.Key#getFormat()
     */
    public String getFormat() {
        return null;
    }

    /* (non-Javadoc)
     * @see java.security.interfaces.ECKey#getParams()
     */
    public ECParameterSpec getParams() {
        return params;
    }

}
