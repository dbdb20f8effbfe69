/*
 * Converts between key specifications and RSA keys held by the native engine. Specs that carry
 * explicit numbers go to lib.native_createRsaKey with the arguments (public exponent, private
 * exponent, modulus, p, q), absent parts passed as null; the private or public half of the result
 * is returned. Encoded specs go through RSAKeyPair's static native decoders, whose handle is
 * wrapped in a new RSAKeyPair. The reverse direction reads numbers from the standard key
 * interfaces, or converts the key with getCompatibleKey and takes its encoding. The engine
 * instance is fetched once, when the factory is constructed.
 */
package com.minetro.vitax.crypto.openssl;

import com.minetro.vitax.crypto.AlgorithmProvider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAKeyFactory extends KeyFactorySpi implements AlgorithmProvider {

	private CryptoEngine_OpenSSL lib = CryptoEngine_OpenSSL.getInstance();
	
    @Override
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
		// The CRT spec is tested first because RSAPrivateCrtKeySpec extends RSAPrivateKeySpec; in
		// the other order, the primes would never reach the engine.
		if (keySpec instanceof RSAPrivateCrtKeySpec) {
            RSAPrivateCrtKeySpec spec = (RSAPrivateCrtKeySpec) keySpec;
            // Only d, n, p and q are passed; the spec's prime exponents and CRT coefficient are
            // not.
            return lib.native_createRsaKey(
            		null, spec.getPrivateExponent(), spec.getModulus(), spec.getPrimeP(), spec.getPrimeQ()
            )
            .getPrivate();
        } else if (keySpec instanceof RSAPrivateKeySpec) {
            RSAPrivateKeySpec spec = (RSAPrivateKeySpec) keySpec;
            // Without primes, both prime arguments are null.
            return lib.native_createRsaKey(
            		null, spec.getPrivateExponent(), spec.getModulus(), null, null)
		    .getPrivate();
        } else if (keySpec instanceof EncodedKeySpec) {
            // Covers both PKCS8EncodedKeySpec and X509EncodedKeySpec; their getFormat values
            // ("PKCS#8", "X.509") tell the native decoder how to parse the bytes.
            return new RSAKeyPair(RSAKeyPair.decodePrivateKey(
            	((EncodedKeySpec) keySpec).getEncoded(), ((EncodedKeySpec) keySpec).getFormat()))
            	.getPrivateKey();
        } else {
            // A null keySpec fails every instanceof test and reaches this line, where getClass
            // throws NullPointerException.
            throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
        }
	}

	@Override
	protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
		if (keySpec instanceof RSAPublicKeySpec) {
            RSAPublicKeySpec spec = (RSAPublicKeySpec) keySpec;
            // Only the public exponent and the modulus are known here, so all private arguments
            // are null.
            return lib.native_createRsaKey(
            		spec.getPublicExponent(), null, spec.getModulus(), null, null)
            .getPublic();
        } else if (keySpec instanceof EncodedKeySpec) {
            return new RSAKeyPair(RSAKeyPair.decodePublicKey(
            	((EncodedKeySpec) keySpec).getEncoded(), ((EncodedKeySpec) keySpec).getFormat()))
            	.getPublicKey();
        } else {
            throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
        }
	}

	@Override
	protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
		// Requested classes are matched by exact equality, so a subclass such as
		// RSAPrivateCrtKeySpec matches no branch and ends at the final throw.
		if (X509EncodedKeySpec.class.equals(keySpec)) {
            if (key instanceof RSAPublicKey) {
                // The key is converted first, so the encoding comes from the engine-compatible key
                // rather than from the object passed in. A key of the wrong type falls through to
                // the throw.
                return (T) new X509EncodedKeySpec(lib.getCompatibleKey((RSAPublicKey) key).getEncoded());
            }
        } else if (PKCS8EncodedKeySpec.class.equals(keySpec)) {
            if (key instanceof RSAPrivateKey) {
                return (T) new PKCS8EncodedKeySpec(lib.getCompatibleKey((RSAPrivateKey) key).getEncoded());
            }
        } else if (RSAPublicKeySpec.class.equals(keySpec)) {
            if (key instanceof RSAPublicKey) {
                RSAPublicKey rsaKey = (RSAPublicKey) key;
                // Numbers are read straight from the key interface, without converting the key.
                return (T) new RSAPublicKeySpec(rsaKey.getPublicExponent(), rsaKey.getModulus());
            }
        } else if (RSAPrivateKeySpec.class.equals(keySpec)) {
        	if (key instanceof RSAPrivateKey) {
                RSAPrivateKey rsaKey = (RSAPrivateKey) key;
                return (T) new RSAPrivateKeySpec(rsaKey.getPrivateExponent(), rsaKey.getModulus());
            }
        }
        throw new InvalidKeySpecException("Unsupported KeySpec type: " + keySpec.getName());
	}

	@Override
    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        // A null key gives IllegalArgumentException, not InvalidKeyException.
        if(key == null)
            throw new IllegalArgumentException("<null> key passed to ECKeyFactory.engineTranslateKey()");
        // The private check comes first, so a key implementing both interfaces is translated as
        // private.
        if(key instanceof RSAPrivateKey)
            return lib.getCompatibleKey((RSAPrivateKey)key);
        if(key instanceof RSAPublicKey)
            return lib.getCompatibleKey((RSAPublicKey)key);
        else
            throw new InvalidKeyException("Invalid key type: " + key.getClass().getName());
    }

	@Override
	public String getAlgorithm() {
		return "RSA";
	}
	
}
