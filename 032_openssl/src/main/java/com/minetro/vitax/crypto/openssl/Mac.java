/*
 * Computes HMACs in native code for five digests, with each nested class fixing a JCA name and an
 * algorithm code that is passed to the native calls. engineInit keeps the encoded key and opens a
 * context, updates feed it, and engineDoFinal signs and then rebuilds the context from the kept
 * key. The two public sign helpers open, use and dispose their own context in one call, leaving
 * the instance's context and key untouched.
 */
package com.minetro.vitax.crypto.openssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;
import javax.crypto.SecretKey;

/**
 * HMAC SPI over a native context. A context of 0 means the instance is not initialized.
 */
public class Mac extends MacSpi implements Cloneable
{
	public static final class SHA1 extends Mac
	{
		public SHA1()
		{
			super("HmacSHA1", 2);
		}
	}
	
	public static final class SHA224 extends Mac
	{
		public SHA224()
		{
			super("HmacSHA224", 3);
		}
	}
	
	public static final class SHA256 extends Mac
	{
		public SHA256()
		{
			super("HmacSHA256", 4);
		}
	}
	
	public static final class SHA384 extends Mac
	{
		public SHA384()
		{
			super("HmacSHA384", 5);
		}
	}
	
	public static final class SHA512 extends Mac
	{
		public SHA512()
		{
			super("HmacSHA512", 6);
		}
	}
	
	private final String name;
	private long context = 0;
	/**
	 * Kept after init so that engineReset and engineDoFinal can open a new context without the
	 * caller supplying the key again.
	 */
	private byte[] key;
	private final int algorithm;

	protected Mac(String name, int algorithm)
	{
		this.name = name;
		this.algorithm = algorithm;
	}

	public String getName()
	{
		return name;
	}

	@Override
	protected void finalize() throws Throwable
	{
		dispose();
		super.finalize();
	}
	
	private void dispose()
	{
		// Zeroing the context stops a second mac_dispose on it, for example from finalize.
		if (context != 0)
		{
			mac_dispose(context);
			context = 0;
		}
	}
	
	@Override
	public Mac clone()
	{
		try
		{
			// Relies on the runtime class having a public no-argument constructor, as the five
			// nested classes do; if creation fails, a RuntimeException is thrown instead.
			Mac clone = (Mac) getClass().newInstance();
			
			// The clone gets the context returned by mac_clone rather than this instance's value,
			// so each instance disposes its own context; an uninitialized source gives a clone
			// with context 0.
			if (context != 0)
				clone.context = mac_clone(context);
			clone.key = key;
			
			return clone;
		}
		catch (Exception exn)
		{
			throw new RuntimeException("Unexpectedly failed to clone an instance of " + getClass().getName());
		}
	}

	@Override
	protected void engineReset()
	{
		dispose();
		// Before any engineInit the key is null, so the context stays 0 and the next update or
		// doFinal throws IllegalStateException.
		if (key != null)
			context = mac_init(algorithm, key);
	}

	@Override
	protected void engineInit(Key key, AlgorithmParameterSpec algorithmParameterSpec) throws InvalidKeyException
	{
		if (!(key instanceof SecretKey))
			throw new InvalidKeyException();
		
		dispose();
		this.key = key.getEncoded();
		context = mac_init(algorithm, this.key);
	}
	
	@Override
	protected void engineUpdate(byte input)
	{
		engineUpdate(new byte[] { input }, 0, 1);
	}

	@Override
	protected void engineUpdate(byte[] input, int offset, int len)
	{
		if (context == 0)
			throw new IllegalStateException("MAC not initialized");
		mac_update(context, input, offset, len);
	}

	@Override
	protected byte[] engineDoFinal()
	{
		if (context == 0)
			throw new IllegalStateException("MAC not initialized");

		// The context is reset after signing, so further updates start a new MAC with the same key.
		byte[] result = mac_sign(context);
		engineReset();
		return result;
	}

	@Override
	protected int engineGetMacLength()
	{
		// Depends only on the algorithm code, so it works before initialization.
		return mac_size(algorithm);
	}

	public byte[] sign(byte[] key, byte[] ...data)
	{
		long ctx = mac_init(algorithm, key);
		try
		{
			for (byte[] d : data)
				mac_update(ctx, d, 0, d.length);
			
			return mac_sign(ctx);
		}
		finally
		{
			// The finally block disposes the temporary context even when an update or the sign
			// call throws.
			mac_dispose(ctx);
		}
	}

	public byte[] sign(byte[] key, InputStream ...data) throws IOException
	{
		long ctx = mac_init(algorithm, key);
		try
		{
			byte[] buffer = new byte[4096];
			int bytesRead;
			for (InputStream in : data)
			{
				// read returns -1 only at end of stream, so the loop drains each stream fully into
				// the shared 4096-byte buffer; the streams are not closed here.
				while((bytesRead = in.read(buffer)) >= 0)
				{
					mac_update(ctx, buffer, 0, bytesRead);
				}
			}
			
			return mac_sign(ctx);
		}
		finally
		{
			mac_dispose(ctx);
		}
	}

	private native long mac_init(int algorithm, byte[] key);
	private native long mac_clone(long context);
	private native int mac_size(int algorithm);
	private native void mac_update(long context, byte[] input, int offset, int length);
	private native byte[] mac_sign(long context);
	private native void mac_dispose(long context);
}
