/*
 * Converts between the provider's EC key classes and the JCA EC key specs. Generation wraps the
 * spec's parameters and point or scalar, getKeySpec reads them back from any key with the JCA EC
 * interfaces, and translateKey rewraps foreign EC keys while returning the provider's own
 * unchanged.
 */
package com.minetro.vitax.starcos;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Key factory for STARCOS EC keys. Only the EC key specs are supported, since the keys have no
 * encoded form.
 */
public class StarcosKeyFactory extends KeyFactorySpi {

    @Override
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        if ( keySpec instanceof ECPublicKeySpec ) {
            final ECPublicKeySpec spec = (ECPublicKeySpec)keySpec;
            return new StarcosECPublicKey(spec.getParams(), spec.getW());
        }
        throw new InvalidKeySpecException("Unsupported key specification: "+keySpec);
    }

    @Override
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        if ( keySpec instanceof ECPrivateKeySpec ) {
            final ECPrivateKeySpec spec = (ECPrivateKeySpec)keySpec;
            return new StarcosECPrivateKey(spec.getParams(), spec.getS());
        }
        throw new InvalidKeySpecException("Unsupported key specification: "+keySpec);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
        // isAssignableFrom lets a caller ask for KeySpec itself as well as for the exact EC spec;
        // the key must also be of the matching kind.
        if ( keySpec.isAssignableFrom(ECPublicKeySpec.class) && key instanceof ECPublicKey )
            return (T)new ECPublicKeySpec(((ECPublicKey)key).getW(), ((ECPublicKey)key).getParams());
        if ( keySpec.isAssignableFrom(ECPrivateKeySpec.class) && key instanceof ECPrivateKey )
            return (T)new ECPrivateKeySpec(((ECPrivateKey)key).getS(), ((ECPrivateKey)key).getParams());
        // A mismatched request, e.g. an ECPublicKeySpec for a private key, ends here.
        throw new InvalidKeySpecException("Unsupported key specification: "+keySpec.getName());
    }

    @Override
    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        // Keys already of the provider's classes are returned as the same objects.
        if ( key instanceof StarcosECPublicKey || key instanceof StarcosECPrivateKey )
            return key;
        if ( key instanceof ECPublicKey )
            return new StarcosECPublicKey(((ECPublicKey)key).getParams(), ((ECPublicKey)key).getW());
        if ( key instanceof ECPrivateKey )
            return new StarcosECPrivateKey(((ECPrivateKey)key).getParams(), ((ECPrivateKey)key).getS());
        // A null key gets here too and is reported as "Unsupported key: null".
        throw new InvalidKeyException("Unsupported key: "+(key == null ? null : key.getClass().getName()));
    }

}
