/*
 * Converts between DSA key objects and key specifications for the JCA KeyFactory API, backed by
 * the native engine. Raw DSA specs go to the engine's native_createDsaKey. Encoded specs are
 * decoded natively into a handle, which a DSAKeyPair wraps before one of its key views is
 * returned. In the other direction, keys are passed through getCompatibleKey and exported as X.509
 * or PKCS#8 encodings, or their DSA numbers are read back into raw specs. Translation sends DSA
 * private and public keys to getCompatibleKey and rejects every other key type.
 */
package com.minetro.vitax.crypto.openssl;

import com.minetro.vitax.crypto.AlgorithmProvider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class DSAKeyFactory extends KeyFactorySpi implements AlgorithmProvider {

    /**
     * Engine singleton fetched once per factory and used by the methods below for native key
     * creation and key conversion.
     */
    private final CryptoEngine_OpenSSL lib = CryptoEngine_OpenSSL.getInstance();

    @Override
    public String getAlgorithm() {
        return "DSA";
    }

    @Override
    protected PrivateKey engineGeneratePrivate(final KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof DSAPrivateKeySpec) {
            final DSAPrivateKeySpec spec = (DSAPrivateKeySpec) keySpec;
            // Only the private value x and the domain parameters p, q and g are supplied, and the
            // public value slot is passed as null; only the private half of the returned pair is
            // handed back.
            return lib.native_createDsaKey(null, spec.getX(), spec.getP(), spec.getQ(), spec.getG()).getPrivate();
        } else if (keySpec instanceof EncodedKeySpec) {
            // The spec's format string, such as PKCS#8 for a PKCS8EncodedKeySpec, goes with the
            // bytes to the native decoder, and the resulting handle becomes a new DSAKeyPair.
            return (new DSAKeyPair(DSAKeyPair.decodePrivateKey(((EncodedKeySpec) keySpec).getEncoded(), ((EncodedKeySpec) keySpec).getFormat()))).getPrivateKey();
        } else {
            throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
        }
    }

    @Override
    protected PublicKey engineGeneratePublic(final KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof DSAPublicKeySpec) {
            final DSAPublicKeySpec spec = (DSAPublicKeySpec) keySpec;
            // This mirrors the private case: y is supplied, the private slot is null, and the
            // public half is returned.
            return lib.native_createDsaKey(spec.getY(), null, spec.getP(), spec.getQ(), spec.getG()).getPublic();
        } else if (keySpec instanceof EncodedKeySpec) {
            return (new DSAKeyPair(DSAKeyPair.decodePublicKey(((EncodedKeySpec) keySpec).getEncoded(), ((EncodedKeySpec) keySpec).getFormat()))).getPublicKey();
        } else {
            throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
        }
    }

    @Override
    protected <T extends KeySpec> T engineGetKeySpec(final Key key, final Class<T> keySpec) throws InvalidKeySpecException {
        // Each branch applies only when the key kind matches the requested spec. A mismatch, such
        // as asking for an X509EncodedKeySpec for a DSAPrivateKey, drops through to the exception
        // at the end.
        if (X509EncodedKeySpec.class.equals(keySpec)) {
            if (key instanceof DSAPublicKey) {
                // The key is first run through getCompatibleKey, so the bytes come from the
                // converted key's getEncoded and not directly from the caller's object.
                return (T) new X509EncodedKeySpec(lib.getCompatibleKey((DSAPublicKey) key).getEncoded());
            }
        } else if (PKCS8EncodedKeySpec.class.equals(keySpec)) {
            if (key instanceof DSAPrivateKey) {
                return (T) new PKCS8EncodedKeySpec(lib.getCompatibleKey((DSAPrivateKey) key).getEncoded());
            }
        } else if (DSAPublicKeySpec.class.equals(keySpec)) {
            if (key instanceof DSAPublicKey) {
                final DSAPublicKey dsaKey = (DSAPublicKey) key;
                final DSAParams params = dsaKey.getParams();
                return (T) new DSAPublicKeySpec(dsaKey.getY(), params.getP(), params.getQ(), params.getG());
            }
        } else if (DSAPrivateKeySpec.class.equals(keySpec)) {
            if (key instanceof DSAPrivateKey) {
                final DSAPrivateKey dsaKey = (DSAPrivateKey) key;
                final DSAParams params = dsaKey.getParams();
                return (T) new DSAPrivateKeySpec(dsaKey.getX(), params.getP(), params.getQ(), params.getG());
            }
        }
        throw new InvalidKeySpecException("Unsupported KeySpec type: " + keySpec.getName());
    }

    @Override
    protected Key engineTranslateKey(final Key key) throws InvalidKeyException {
        if (key == null) {
            throw new IllegalArgumentException("<null> key passed to ECKeyFactory.engineTranslateKey()");
        } else if (key instanceof DSAPrivateKey) {
            return lib.getCompatibleKey((DSAPrivateKey) key);
        } else if (key instanceof DSAPublicKey) {
            return lib.getCompatibleKey((DSAPublicKey) key);
        } else {
            throw new InvalidKeyException("Invalid key type: " + key.getClass().getName());
        }
    }

}
