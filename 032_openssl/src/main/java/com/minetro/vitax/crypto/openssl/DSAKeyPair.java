/*
 * Wraps one native DSA key handle and exposes it as JCA public and private key objects. DSAKeyPair
 * holds the handle through its OpenSSLKeyPair base. Each PublicKey or PrivateKey view keeps a
 * reference to its owning pair, and for every handle-based native call it takes a NativeLock on
 * that handle and passes lock.handle on. The views also carry the sign and verify operations used
 * by DSASignature. They serialize as a format name plus encoded bytes and rebuild a new native
 * pair through the static decoders when read back.
 */
package com.minetro.vitax.crypto.openssl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

final class DSAKeyPair extends OpenSSLKeyPair<DSAPublicKey, DSAPrivateKey> {

    /**
     * Takes a native handle, such as one returned by decodePrivateKey or decodePublicKey, and
     * hands it to the base class.
     */
    DSAKeyPair(final long handle) {
        super(handle);
    }

    @Override
    public DSAPrivateKey getPrivateKey() {
        // A new view object is made on each call, but all views share this pair and therefore the
        // same native key.
        return new PrivateKey(this);
    }

    @Override
    public DSAPublicKey getPublicKey() {
        return new PublicKey(this);
    }

    @Override
    native void dispose(final long handle);

    private native DSAParams getParameters(final long handle);

    private native BigInteger getRawPrivateKey(final long handle);

    private native byte[] getEncodedPrivateKey(final long handle);

    /**
     * The format queries take no handle, so the views call them without taking the lock.
     */
    private native String getPrivateKeyFormat();

    private native BigInteger getRawPublicKey(final long handle);

    private native byte[] getEncodedPublicKey(final long handle);

    private native String getPublicKeyFormat();

    private native byte[] native_dsaSign(final long handle, final byte[] digest) throws SignatureException;

    private native boolean native_dsaVerify(final long handle, final byte[] signature, final byte[] digest) throws SignatureException;

    private native long getEvpKey(final long handle);

    /**
     * The static decoders turn encoded bytes plus a format name into a new native handle for the
     * constructor.
     */
    static native long decodePrivateKey(final byte[] encoded, final String format);

    static native long decodePublicKey(final byte[] encoded, final String format);

    static final class PublicKey extends OpenSSLKey implements DSAPublicKey {

        private static final long serialVersionUID = 1428655130953034540L;

        /**
         * Not final, because readObject must replace it with a pair decoded from the stream.
         */
        private DSAKeyPair owner;

        private PublicKey(final DSAKeyPair owner) {
            this.owner = owner;
        }

        @Override
        long getEvpKey() {
            // The lock is held only for the native call and is released by try-with-resources even
            // if that call throws.
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getEvpKey(lock.handle);
            }
        }

        @Override
        public BigInteger getY() {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getRawPublicKey(lock.handle);
            }
        }

        @Override
        public DSAParams getParams() {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getParameters(lock.handle);
            }
        }

        @Override
        public String getAlgorithm() {
            return "DSA";
        }

        @Override
        public byte[] getEncoded() {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getEncodedPublicKey(lock.handle);
            }
        }

        @Override
        public String getFormat() {
            return owner.getPublicKeyFormat();
        }

        /**
         * Receives the signature bytes and an already computed message digest from
         * DSASignature.engineVerify, not the raw message.
         */
        boolean verify(final byte[] signature, final byte[] digest) throws SignatureException {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.native_dsaVerify(lock.handle, signature, digest);
            }
        }

        /**
         * The stream layout is the format in modified UTF-8, then the encoding's length as an int,
         * then the bytes; readObject reads them back in this same order.
         */
        private void writeObject(final ObjectOutputStream out) throws IOException {
            out.writeUTF(getFormat());
            final byte[] encoded = getEncoded();
            out.writeInt(encoded.length);
            out.write(encoded);
        }

        private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
            final String format = in.readUTF();
            // The length read from the stream sizes the buffer directly, and readFully throws
            // EOFException if fewer bytes follow.
            final int length = in.readInt();
            final byte[] encoded = new byte[length];
            in.readFully(encoded);
            // The restored key gets its own new native pair rather than sharing the writer's.
            owner = new DSAKeyPair(DSAKeyPair.decodePublicKey(encoded, format));
        }

    }

    static final class PrivateKey extends OpenSSLKey implements DSAPrivateKey {

        private static final long serialVersionUID = 2786488938321848168L;

        private DSAKeyPair owner;

        private PrivateKey(final DSAKeyPair owner) {
            this.owner = owner;
        }

        @Override
        long getEvpKey() {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getEvpKey(lock.handle);
            }
        }

        @Override
        public BigInteger getX() {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getRawPrivateKey(lock.handle);
            }
        }

        @Override
        public DSAParams getParams() {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getParameters(lock.handle);
            }
        }

        @Override
        public String getAlgorithm() {
            return "DSA";
        }

        @Override
        public byte[] getEncoded() {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.getEncodedPrivateKey(lock.handle);
            }
        }

        @Override
        public String getFormat() {
            return owner.getPrivateKeyFormat();
        }

        /**
         * Signs a digest that DSASignature.engineSign has already computed, holding the owner's
         * lock for the native call.
         */
        byte[] sign(final byte[] digest) throws SignatureException {
            try (final NativeLock lock = NativeLock.lock(owner.getHandle())) {
                return owner.native_dsaSign(lock.handle, digest);
            }
        }

        private void writeObject(final ObjectOutputStream out) throws IOException {
            out.writeUTF(getFormat());
            final byte[] encoded = getEncoded();
            out.writeInt(encoded.length);
            out.write(encoded);
        }

        private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
            final String format = in.readUTF();
            final int length = in.readInt();
            final byte[] encoded = new byte[length];
            in.readFully(encoded);
            // Private keys are restored through decodePrivateKey, using the format that
            // writeObject stored.
            owner = new DSAKeyPair(DSAKeyPair.decodePrivateKey(encoded, format));
        }

    }

}
