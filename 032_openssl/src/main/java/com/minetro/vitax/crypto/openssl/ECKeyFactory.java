/*
 * Exposes EC key conversion as a JCA KeyFactory SPI under four algorithm names, with the nested
 * classes differing only in the name they pass up. Key specs become keys in one of two ways: a
 * native key is built from raw values through the shared engine, or encoded bytes are decoded into
 * a new ECKeyPair and one side of it is taken. Going the other way, encoded specs come from the
 * engine's compatible form of the key, while raw EC specs are read straight from the EC key
 * interfaces.
 */
package com.minetro.vitax.crypto.openssl;

import com.minetro.vitax.crypto.AlgorithmProvider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public abstract class ECKeyFactory extends KeyFactorySpi implements AlgorithmProvider
{
	public static final class EC extends ECKeyFactory
	{
		public EC()
		{
			super("EC");
		}
	}
	public static final class ECDH extends ECKeyFactory
	{
		public ECDH()
		{
			super("ECDH");
		}
	}
	public static final class ECIES extends ECKeyFactory
	{
		public ECIES()
		{
			super("ECIES");
		}
	}
	public static final class ECDSA extends ECKeyFactory
	{
		public ECDSA()
		{
			super("ECDSA");
		}
	}
	
	/**
	 * One engine instance, fetched when the class loads, serves every factory instance.
	 */
	private static CryptoEngine_OpenSSL lib = CryptoEngine_OpenSSL.getInstance();

	private final String algorithm;

	protected ECKeyFactory(String algorithm)
	{
		this.algorithm = algorithm;
	}
	
	@Override
	public String getAlgorithm()
	{
		return algorithm;
	}

	@Override
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException
	{
		// A raw private spec carries only the scalar S and the curve parameters, so the public
		// point passed to the native call is null; engineGeneratePublic mirrors this with a null
		// scalar.
		if (keySpec instanceof ECPrivateKeySpec)
			return lib.native_createEcKey(null, ((ECPrivateKeySpec)keySpec).getS(), ((ECPrivateKeySpec)keySpec).getParams()).getPrivate();

		// Any EncodedKeySpec is decoded natively using the spec's own format name. A null spec
		// matches no branch and fails with NullPointerException when the message reads its class.
		if (keySpec instanceof EncodedKeySpec) 
			return new ECKeyPair(ECKeyPair.decodePrivateEcKey(((EncodedKeySpec)keySpec).getEncoded(), ((EncodedKeySpec)keySpec).getFormat())).getPrivateKey();

		throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
	}

	@Override
	protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException
	{
		if (keySpec instanceof ECPublicKeySpec)
			return lib.native_createEcKey(((ECPublicKeySpec)keySpec).getW(), null, ((ECPublicKeySpec)keySpec).getParams()).getPublic();

		if (keySpec instanceof EncodedKeySpec) 
			return new ECKeyPair(ECKeyPair.decodePublicEcKey(((EncodedKeySpec)keySpec).getEncoded(), ((EncodedKeySpec)keySpec).getFormat())).getPublicKey();

		throw new InvalidKeySpecException("Unknown KeySpec type: " + keySpec.getClass().getName());
	}

	@Override
	protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException
	{
		// Each encoded spec is produced only for the matching key kind; asking for an
		// X509EncodedKeySpec of a private key skips this branch, matches none below and ends in
		// InvalidKeySpecException.
		if (X509EncodedKeySpec.class.equals(keySpec))
			if (key instanceof PublicKey)
				return (T) new X509EncodedKeySpec(lib.getCompatibleKey(key).getEncoded());
		if (PKCS8EncodedKeySpec.class.equals(keySpec))
			if (key instanceof PrivateKey)
				return (T) new PKCS8EncodedKeySpec(lib.getCompatibleKey(key).getEncoded());
		
		// These branches read W, S and the params through the standard interfaces, so they accept
		// EC keys from any provider.
		if (ECPublicKeySpec.class.equals(keySpec))
		{
			if (key instanceof ECPublicKey)
			{
				ECPublicKey ecKey = (ECPublicKey)key;
				return (T) new ECPublicKeySpec(ecKey.getW(), ecKey.getParams());
			}
		}

		if (ECPrivateKeySpec.class.equals(keySpec))
		{
			if (key instanceof ECPrivateKey)
			{
				ECPrivateKey ecKey = (ECPrivateKey)key;
				return (T) new ECPrivateKeySpec(ecKey.getS(), ecKey.getParams());
			}
		}

		throw new InvalidKeySpecException("Unsupported KeySpec type: " + keySpec.getName());
	}

	@Override
	protected Key engineTranslateKey(Key key) throws InvalidKeyException
	{
		// A null key raises the unchecked IllegalArgumentException rather than
		// InvalidKeyException.
		if (key == null)
			throw new IllegalArgumentException("<null> key passed to ECKeyFactory.engineTranslateKey()");
		if (key instanceof ECPrivateKey)
			return lib.getCompatibleKey(key);
		if (key instanceof ECPublicKey)
			return lib.getCompatibleKey(key);
		throw new InvalidKeyException("Invalid key type: " + key.getClass().getName());
	}
}
