/*
 * Generates EC key pairs through the native engine under four algorithm names that differ only in
 * the name passed up. Initialization turns either a key size, looked up in a fixed table of named
 * curves, or a parameter spec into explicit domain parameters kept on the instance.
 * generateKeyPair hands those to the engine and falls back to brainpoolP256r1 when initialize was
 * never called.
 */
package com.minetro.vitax.crypto.openssl;

import com.minetro.vitax.crypto.AlgorithmProvider;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.HashMap;
import java.util.Map;

public abstract class ECKeyPairGenerator extends KeyPairGenerator implements AlgorithmProvider
{
	public static final class EC extends ECKeyPairGenerator
	{
		public EC()
		{
			super("EC");
		}
	}
	public static final class ECDH extends ECKeyPairGenerator
	{
		public ECDH()
		{
			super("ECDH");
		}
	}
	public static final class ECIES extends ECKeyPairGenerator
	{
		public ECIES()
		{
			super("ECIES");
		}
	}
	public static final class ECDSA extends ECKeyPairGenerator
	{
		public ECDSA()
		{
			super("ECDSA");
		}
	}
	
	/**
	 * Maps key sizes to named curves: 256, 384 and 512 to the matching brainpoolP..r1 curve, and
	 * 521 to secp521r1. The map is filled once when the class loads.
	 */
	private static Map<Integer, AlgorithmParameterSpec> preferredCurves = new HashMap();
	static
	{
		for (int n : new int[] { 256, 384, 512 })
			preferredCurves.put(n, new ECGenParameterSpec(new StringBuilder().append("brainpoolP").append(n).append("r1").toString()));
		preferredCurves.put(521, new ECGenParameterSpec("secp521r1"));
	}

	private CryptoEngine_OpenSSL lib = CryptoEngine_OpenSSL.getInstance();
	
	private ECParameterSpec domainParameters;
	
	protected ECKeyPairGenerator(String algorithm)
	{
		super(algorithm);
	}
	
	@Override
	public void initialize(int keysize, SecureRandom random)
	{
		// A size outside the table, such as 224, finds no entry and falls through to the
		// unsupported-key-size exception.
		AlgorithmParameterSpec params = preferredCurves.get(keysize);
		if (params != null)
		{
			try
			{
				initialize(params, random);
				return;
			}
			catch (InvalidParameterException exn)
			{
				throw exn;
			}
			catch (GeneralSecurityException exn)
			{
				// This overload cannot throw checked exceptions, so a checked failure from the
				// spec overload becomes the unchecked InvalidParameterException.
				throw new InvalidParameterException("Unsupported key size");
			}
		}
		throw new InvalidParameterException("Unsupported key size");
	}
	
	@Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException
    {
		// A curve name is resolved to explicit parameters here, so an unknown name fails now
		// rather than at generation; a null spec matches neither branch and is rejected.
		if (params instanceof ECGenParameterSpec)
		{
			try
			{
				domainParameters = lib.createECParameters((((ECGenParameterSpec)params).getName()));
			}
			catch (InvalidParameterException exn)
			{
				throw exn;
			}
			catch (InvalidAlgorithmParameterException exn)
			{
				throw exn;
			}
			catch (GeneralSecurityException exn)
			{
				throw new InvalidParameterException("Unsupported curve name");
			}
		}
		else if (params instanceof ECParameterSpec)
			domainParameters = (ECParameterSpec)params;
		else
			throw new InvalidAlgorithmParameterException("Unsupported parameter type");
    }
	
	@Override
	public KeyPair generateKeyPair()
	{
		try
		{
			ECParameterSpec params = domainParameters;
			// The fallback parameters are not stored, so they are resolved again on every call
			// until initialize is called.
			if (domainParameters == null)
			{
				params = lib.createECParameters("brainpoolP256r1");
			}
			return lib.generateECKeyPair(params);
		}
		catch (GeneralSecurityException exn)
		{
			// generateKeyPair cannot throw checked exceptions, so engine failures are wrapped in
			// ProviderException.
			throw new ProviderException(exn.toString());
		}
	}
}
