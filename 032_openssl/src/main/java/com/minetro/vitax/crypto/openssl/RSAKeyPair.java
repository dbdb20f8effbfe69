/*
 * Wraps a native RSA key handle and exposes its two halves as standard RSA key objects. Each
 * PublicKey or PrivateKey view keeps a reference to the owning pair. For every native read, a view
 * calls NativeLock.lock on the owner's handle in try-with-resources and passes nl.handle to one of
 * the pair's private native methods, so the lock is held only for that call. Views serialize as a
 * format string, a length and the encoded bytes, and deserialize by decoding those bytes into a
 * fresh handle. RSASignature calls the package-private sign and verify methods; encrypt and
 * decrypt are package-private as well.
 */
package com.minetro.vitax.crypto.openssl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

final class RSAKeyPair extends OpenSSLKeyPair<RSAPublicKey, RSAPrivateKey> {

	/**
	 * The handle is a value produced by native code, for example by decodePublicKey or
	 * decodePrivateKey, and is handed to OpenSSLKeyPair.
	 */
	RSAKeyPair(long handle) {
		super(handle);
	}

	@Override
	final native void dispose(long handle);
	
	private native BigInteger getModulus(long handle);
	
	private native BigInteger getRawPrivateKey(long handle);
	
	private native byte[] getEncodedPrivateKey(long handle);
	
	private native String getPrivateKeyFormat();

	@Override
	public RSAPrivateKey getPrivateKey() {
		// Each call returns a new view over this same pair; the view reads key material through
		// the pair instead of holding it.
		return new PrivateKey(this);
	}

	static final class PrivateKey extends OpenSSLKey implements RSAPrivateKey {

		private static final long serialVersionUID = 2786488938321848168L;
		
		/**
		 * Not final, because readObject replaces it with a pair decoded from the stream.
		 */
		private RSAKeyPair owner;

		private PrivateKey(RSAKeyPair owner) {
			this.owner = owner;
		}
		
		@Override
		long getEvpKey() {
			// The try block closes the lock even when the native call throws.
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getEvpKey(nl.handle);
			}
		}
		
		@Override
		public BigInteger getPrivateExponent() {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getRawPrivateKey(nl.handle);
			}
		}

		@Override
		public BigInteger getModulus() {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getModulus(nl.handle);
			}
		}

		@Override
		public String getAlgorithm() {
			return "RSA";
		}

		@Override
		public byte[] getEncoded() {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getEncodedPrivateKey(nl.handle);
			}
		}

		@Override
		public String getFormat() {
			// The format query takes no handle, so no lock is taken.
			return owner.getPrivateKeyFormat();
		}

		/**
		 * The layout is writeUTF(format), then writeInt(length), then the raw bytes; readObject
		 * reads the same three items in the same order.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeUTF(getFormat());
			byte[] encoded = getEncoded();
			out.writeInt(encoded.length);
			out.write(encoded);
		}
		
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		     String format = in.readUTF();
		     int length = in.readInt();
		     byte[] encoded = new byte[length];
		     in.readFully(encoded);
		     // Deserialization decodes into a new native handle, so the restored key shares no
		     // native state with the key that was written.
		     this.owner = new RSAKeyPair(decodePrivateKey(encoded, format));
		 }
		
		/**
		 * The padding code is passed to native code unchanged.
		 */
		byte[] decrypt(int padding, byte[] message) {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.native_rsaDecrypt(nl.handle, padding, message);
			}
		}
		
		/**
		 * Receives one of RSASignature's digest codes together with an already finished digest,
		 * not the raw message.
		 */
		byte[] sign(int algorithm, byte[] messageDigest) throws SignatureException {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.native_rsaSign(nl.handle, algorithm, messageDigest);
			}
		}
	}
	
	private native BigInteger getRawPublicKey(long handle);
	
	private native byte[] getEncodedPublicKey(long handle);
	
	private native String getPublicKeyFormat();
	
	private native long getEvpKey(long handle);

	private native byte[] native_rsaSign(long handle, int algorithm, byte[] messageDigest) throws SignatureException;

	private native boolean native_rsaVerify(long handle, int algorithm, byte[] signature, byte[] messageDigest) throws SignatureException;

	private native byte[] native_rsaEncrypt(long handle, int padding, byte[] message);

	private native byte[] native_rsaDecrypt(long handle, int padding, byte[] message);

	
	@Override
	public RSAPublicKey getPublicKey() {
		return new PublicKey(this);
	}

	static final class PublicKey extends OpenSSLKey implements RSAPublicKey {

		private static final long serialVersionUID = 1428655130953034540L;

		private RSAKeyPair owner;

		private PublicKey(RSAKeyPair owner) {
			this.owner = owner;
		}
		
		@Override
		long getEvpKey() {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getEvpKey(nl.handle);
			}
		}

		@Override
		public BigInteger getPublicExponent() {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getRawPublicKey(nl.handle);
			}
		}

		@Override
		public BigInteger getModulus() {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getModulus(nl.handle);
			}
		}

		@Override
		public String getAlgorithm() {
			return "RSA";
		}

		@Override
		public byte[] getEncoded() {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.getEncodedPublicKey(nl.handle);
			}
		}

		@Override
		public String getFormat() {
			return owner.getPublicKeyFormat();
		}
		
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeUTF(getFormat());
			byte[] encoded = getEncoded();
			out.writeInt(encoded.length);
			out.write(encoded);
		}
		
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		     String format = in.readUTF();
		     int length = in.readInt();
		     byte[] encoded = new byte[length];
		     in.readFully(encoded);
		     this.owner = new RSAKeyPair(decodePublicKey(encoded, format));
		 }
		
		byte[] encrypt(int padding, byte[] message) {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.native_rsaEncrypt(nl.handle, padding, message);
			}
		}
		
		boolean verify(int algorithm, byte[] signature, byte[] messageDigest) throws SignatureException {
			try(NativeLock nl = NativeLock.lock(owner.getHandle())){
				return owner.native_rsaVerify(nl.handle, algorithm, signature, messageDigest);
			}
		}
		
	}
	
	
	/**
	 * These decoders are static because they run before any pair exists; the handle they return is
	 * wrapped by the caller in a new RSAKeyPair.
	 */
	static native long decodePublicKey(byte[] encoded, String format);
	
	static native long decodePrivateKey(byte[] encoded, String format);

}
