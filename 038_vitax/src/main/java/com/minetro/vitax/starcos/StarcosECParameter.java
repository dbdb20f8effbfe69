/*
 * Describes elliptic curves over prime fields as ECParameterSpec objects. It keeps a small
 * registry of named curves, and brainpoolP256r1 is the only curve in it. It also turns the
 * parameters into a native byte form through a JNI call and caches the result. Java runs static
 * initializers in textual order, so brainpoolP256r1 exists before the map is filled. The static
 * block must stay below the map declaration.
 */
package com.minetro.vitax.starcos;

import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Elliptic curve parameter names and values
 *
 */
public class StarcosECParameter extends ECParameterSpec
{
    // BRAINPOOL P 256 PARAMETER
    private static final BigInteger brainpoolP1_P     = new BigInteger("A9FB57DBA1EEA9BC3E660A909D838D726E3BF623D52620282013481D1F6E5377", 16);
    /**
     * P is used as the field prime, A and B as the curve coefficients, GX and GY as the generator
     * point, and Order as the group order passed to the constructor, all parsed from base 16.
     */
    private static final BigInteger brainpoolP1_A     = new BigInteger("7D5A0975FC2C3057EEF67530417AFFE7FB8055C126DC5C6CE94A4B44F330B5D9", 16);
    private static final BigInteger brainpoolP1_B     = new BigInteger("26DC5C6CE94A4B44F330B5D9BBD77CBF958416295CF7E1CE6BCCDC18FF8C07B6", 16);
    private static final BigInteger brainpoolP1_GX    = new BigInteger("8BD2AEB9CB7E57CB2C4B482FFC81B7AFB9DE27E1E3BD23C23A4453BD9ACE3262", 16);
    private static final BigInteger brainpoolP1_GY    = new BigInteger("547EF835C3DAC4FD97F8461A14611DC9C27745132DED8E545C1D54C72F046997", 16);
    private static final BigInteger brainpoolP1_Order = new BigInteger("A9FB57DBA1EEA9BC3E660A909D838D718C397AA3B561A6F7901E0E82974856A7", 16);

    /* The standard curve brainpoolP256r1 */
    public static      StarcosECParameter brainpoolP256r1 =
    		new StarcosECParameter(
    				new EllipticCurve(new ECFieldFp(brainpoolP1_P), brainpoolP1_A, brainpoolP1_B), 
    				new ECPoint(brainpoolP1_GX, brainpoolP1_GY), brainpoolP1_Order, 1);

    /** @return All known curve names. */
    public static Collection<String> getNames() {
        // The view cannot be modified. The same curve appears twice, under both spellings
        // registered below, in insertion order because the map is a LinkedHashMap.
        return Collections.unmodifiableCollection(namedCurves.keySet());
    }

    /**
     * @param  name Curve name
     * @return The ECParameterSpec for a named curve.
     * @throws InvalidParameterException if the named curve is not known.
     */
    public static StarcosECParameter getNamedCurve(String name) throws InvalidParameterException {
        // The lookup is case-sensitive. Only "brainpoolp256r1" and "brainpoolP256r1" resolve, and
        // a name such as "BRAINPOOLP256R1" throws.
        final StarcosECParameter result = namedCurves.get(name);
        if ( result == null )
            throw new InvalidParameterException("Unknown curve "+name);
        return result;
    }

    /**
     * Cache for getNativeRepresentation, which fills it on first use.
     */
    private byte[] internalRepresentation;
    private static Map<String,StarcosECParameter> namedCurves =
            new LinkedHashMap<String, StarcosECParameter>();
    static {
        namedCurves.put("brainpoolp256r1", brainpoolP256r1);
        namedCurves.put("brainpoolP256r1", brainpoolP256r1);
    }

    public StarcosECParameter(EllipticCurve curve, ECPoint g, BigInteger n, int h) {
        super(curve, g, n, h);
        // Non-prime fields such as ECFieldF2m are rejected here because getNativeRepresentation
        // casts the field to ECFieldFp.
        if ( ! (curve.getField() instanceof ECFieldFp) )
            throw new IllegalArgumentException("Only prime fields are supported");
        this.internalRepresentation = null; // will be created lazily.
    }

    /**
     * Copies only the four domain values, so the new object starts with an empty native cache.
     */
    public StarcosECParameter(ECParameterSpec params) {
        this(params.getCurve(), params.getGenerator(),
                params.getOrder(), params.getCofactor());
    }

    byte[] getNativeRepresentation() throws StarcosException {
        if ( internalRepresentation == null ) {
            final ECFieldFp field = (ECFieldFp) getCurve().getField();
            // Splits the int cofactor into four big-endian bytes. For example, cofactor 1 becomes
            // {0,0,0,1}, BigInteger 1, and then toByteArray gives {0x01}.
            final BigInteger cofactor = new BigInteger(new byte[]{
                    (byte)(getCofactor() >>> 24 & 0xFF),
                    (byte)(getCofactor() >>> 16 & 0xFF),
                    (byte)(getCofactor() >>>  8 & 0xFF),
                    (byte)(getCofactor() >>>  0 & 0xFF)
                    });
            // BigInteger.toByteArray gives minimal big-endian two's-complement bytes. A 256-bit
            // value whose top bit is set, such as a prime beginning 0xA9, comes out as 33 bytes
            // with a leading zero.
            internalRepresentation = stmGetECpParam(
                    field.getP().toByteArray(),
                    getCurve().getA().toByteArray(),
                    getCurve().getB().toByteArray(),
                    getGenerator().getAffineX().toByteArray(),
                    getGenerator().getAffineY().toByteArray(),
                    getOrder().toByteArray(),
                    cofactor.toByteArray());
        }
        // Returns the cached array itself, so every caller shares one instance.
        return internalRepresentation;
    }

    private native byte[] stmGetECpParam(byte[] p, byte[] a, byte[] b,
            byte[] x, byte[] y, byte[] order, byte[] h)
            throws StarcosException;

}
