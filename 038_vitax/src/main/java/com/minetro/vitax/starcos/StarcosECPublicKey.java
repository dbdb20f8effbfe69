/*
 * Represents an elliptic-curve public key as ECPublicKey. It pairs the domain parameters with the
 * point W. Only getW, getParams and toString give access to the key data, since getEncoded and
 * getFormat both return null.
 */
package com.minetro.vitax.starcos;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

public class StarcosECPublicKey
implements ECPublicKey
{

    private static final long serialVersionUID = 6545978901219456719L;
	private final ECParameterSpec params;
    private final ECPoint w;

    StarcosECPublicKey( ECParameterSpec params, ECPoint w ) {
        this.params = params;
        this.w = w;
    }

    private StarcosECPublicKey( ECParameterSpec params, byte[] x, byte[] y ) {
        this.params = params;
        // Reads each coordinate as an unsigned big-endian magnitude. For example, bytes {0x80}
        // become 128, not -128.
        this.w = new ECPoint( new BigInteger(1,x), new BigInteger(1,y) );
    }

    /* (non-Javadoc)
     * @see java.security.interfaces.ECPublicKey#getW()
     */
    public ECPoint getW() {
        return w;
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
        // With no encoding, code that serializes keys through getEncoded cannot export this key.
        return null; // not supported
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

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the affine coordinates in lowercase hex without leading zeros. A coordinate of
        // 0x0A therefore prints as "a".
        return "STARCOS EC Public Key\n" +
                "    X: "+w.getAffineX().toString(16)+"\n"+
                "    Y: "+w.getAffineY().toString(16);
    }

}
