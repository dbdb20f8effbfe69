/*
 * Holds one native EC key handle and hands out public and private key objects that keep a
 * reference back to it, so every query, signature, verification and ECDH agreement goes through
 * native methods on that handle. Each native call runs inside a try-with-resources NativeLock on
 * the handle, and the lock object supplies the handle value that is passed down. getPrivateKey and
 * getPublicKey build a new view on every call, and all views from one pair share its single native
 * key. Serialization writes only the format and the encoded bytes; reading decodes them into a
 * fresh pair for the restored key.
 */
package com.minetro.vitax.crypto.openssl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

final class ECKeyPair extends OpenSSLKeyPair<ECPublicKey, ECPrivateKey>
{
	static final class PublicKey extends OpenSSLKey implements ECPublicKey
	{
		private static final long serialVersionUID = 1428655130953034540L;
		/**
		 * Not final because readObject replaces it with a pair decoded from the stream.
		 */
		private ECKeyPair owner;
		
		private PublicKey(ECKeyPair owner)
		{
			this.owner = owner;
		}

		@Override
		long getEvpKey()
		{
			try (NativeLock lock = NativeLock.lock(owner.getHandle()))
			{
				return owner.getEvpKey(owner.getHandle());
			}
		}

		@Override
		public ECPoint getW()
		{
			try (NativeLock handle = NativeLock.lock(owner.getHandle()))
			{
				return owner.getRawPublicKey(handle.handle);
			}
		}

		@Override
		public String getAlgorithm()
		{
			return "EC";
		}

		@Override
		public byte[] getEncoded()
		{
			try (NativeLock handle = NativeLock.lock(owner.getHandle()))
			{
				return owner.getEncodedPublicKey(handle.handle);
			}
		}

		@Override
		public String getFormat()
		{
			return owner.getPublicKeyFormat();
		}

		@Override
		public ECParameterSpec getParams()
		{
			return owner.getParameters();
		}

		boolean verify(byte[] signature, byte[] messageDigest) throws SignatureException
		{
			try (NativeLock handle = NativeLock.lock(owner.getHandle()))
			{
				return owner.native_ecdsaVerify(handle.handle, signature, messageDigest);
			}
		}

		/**
		 * The stream layout is the format name, the byte count, then the bytes; readObject must
		 * read them back in exactly this order.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException
		{
			out.writeUTF(getFormat());
			byte[] encoded = getEncoded();
			out.writeInt(encoded.length);
			out.write(encoded);
		}
		
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
		{
			String format = in.readUTF();
			int length = in.readInt();
			// The array is sized from the stored count, and readFully throws EOFException if the
			// stream holds fewer bytes than that.
			byte[] encoded = new byte[length];
			in.readFully(encoded);
			owner = new ECKeyPair(decodePublicEcKey(encoded, format));
		}
	}
	
	static final class PrivateKey extends OpenSSLKey implements ECPrivateKey
	{
		private static final long serialVersionUID = 2786488938321848168L;
		
		private ECKeyPair owner;

		private PrivateKey(ECKeyPair owner)
		{
			this.owner = owner;
		}

		@Override
		long getEvpKey()
		{
			try (NativeLock handle = NativeLock.lock(owner.getHandle()))
			{
				return owner.getEvpKey(handle.handle);
			}
		}

		@Override
		public BigInteger getS()
		{
			try (NativeLock handle = NativeLock.lock(owner.getHandle()))
			{
				return owner.getRawPrivateKey(handle.handle);
			}
		}

		@Override
		public String getAlgorithm()
		{
			return "EC";
		}

		@Override
		public byte[] getEncoded()
		{
			try (NativeLock handle = NativeLock.lock(owner.getHandle()))
			{
				return owner.getEncodedPrivateKey(handle.handle);
			}
		}

		@Override
		public String getFormat()
		{
			return owner.getPrivateKeyFormat();
		}

		byte[] sign(byte[] messageDigest) throws SignatureException
		{
			try (NativeLock handle = NativeLock.lock(owner.getHandle()))
			{
				return owner.native_ecdsaSign(handle.handle, messageDigest);
			}
		}

		/**
		 * Locks this key's pair first and then the peer's, holding both for the native agreement;
		 * the locks are released in reverse order as the blocks exit.
		 */
		byte[] ecdh(PublicKey publicKey)
		{
			try (NativeLock handle1 = NativeLock.lock(owner.getHandle()))
			{
				try (NativeLock handle2 = NativeLock.lock(publicKey.owner.getHandle()))
				{
					return owner.native_ecdh(handle1.handle, handle2.handle);
				}
			}
		}

		@Override
		public ECParameterSpec getParams()
		{
			return owner.getParameters();
		}
		
		private void writeObject(ObjectOutputStream out) throws IOException
		{
			out.writeUTF(getFormat());
			byte[] encoded = getEncoded();
			out.writeInt(encoded.length);
			out.write(encoded);
		}
		
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
		{
			String format = in.readUTF();
			int length = in.readInt();
			byte[] encoded = new byte[length];
			in.readFully(encoded);
			owner = new ECKeyPair(decodePrivateEcKey(encoded, format));
		}
	}
	
	/**
	 * Wraps a native handle, for example one returned by decodePrivateEcKey or decodePublicEcKey,
	 * by passing it to OpenSSLKeyPair.
	 */
	ECKeyPair(long handle)
	{
		super(handle);
	}
	
	public ECParameterSpec getParameters()
	{
		try (NativeLock handle = NativeLock.lock(getHandle()))
		{
			return getParameters(handle.handle);
		}
	}

	/**
	 * Returns a new view on each call, so two calls give distinct objects backed by the same
	 * native key.
	 */
	@Override
	public ECPrivateKey getPrivateKey()
	{
		return new PrivateKey(this);
	}

	@Override
	public ECPublicKey getPublicKey()
	{
		return new PublicKey(this);
	}

	@Override
	native void dispose(long handle);
	
	private native ECParameterSpec getParameters(long handle);
	private native BigInteger getRawPrivateKey(long handle);
	private native byte[] getEncodedPrivateKey(long handle);
	/**
	 * The format getters take no handle, so the key views call them without locking.
	 */
	private native String getPrivateKeyFormat();
	private native ECPoint getRawPublicKey(long handle);
	private native byte[] getEncodedPublicKey(long handle);
	private native String getPublicKeyFormat();
	private native long getEvpKey(long handle);
	private native byte[] native_ecdsaSign(long handle, byte[] messageDigest) throws SignatureException;
	private native boolean native_ecdsaVerify(long handle, byte[] signature, byte[] messageDigest) throws SignatureException;
	private native byte[] native_ecdh(long privateHandle, long publicHandle);

	/**
	 * Both return a native handle for the decoded key, which callers wrap in a new ECKeyPair.
	 */
	static native long decodePrivateEcKey(byte[] encoded, String format);
	static native long decodePublicEcKey(byte[] encoded, String format);
}
