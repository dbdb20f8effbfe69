/*
 * Implements RSA encryption and decryption both as a JCA cipher and through CipherEngine, whose
 * public methods forward to the engine methods. init stores a public key for ENCRYPT_MODE or a
 * private key for any other mode, each converted through CryptoEngine_OpenSSL.getCompatibleKey.
 * update only appends input to a buffer and produces no output. doFinal passes the whole buffer
 * and the padding code to the key's encrypt or decrypt, then starts a fresh buffer. The nested
 * subclasses fix the starting padding, which engineSetPadding can later replace.
 */
package com.minetro.vitax.crypto.openssl;

import com.minetro.vitax.crypto.CipherEngine;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class RSACipher extends CipherSpi implements CipherEngine {

    public static class NO_PADDING extends RSACipher {
        public NO_PADDING() {
            super(RSA_NO_PADDING);
        }
    }

    public static class PKCS1_PADDING extends RSACipher {
        public PKCS1_PADDING() {
            super(RSA_PKCS1_PADDING);
        }
    }

    public static class OAEP_PADDING extends RSACipher {
        public OAEP_PADDING() {
            super(RSA_OAEP_PADDING);
        }
    }

    /**
     * Padding codes passed unchanged to the key's encrypt and decrypt methods.
     */
    private static final int RSA_NO_PADDING = 0;
    private static final int RSA_PKCS1_PADDING = 1;
    private static final int RSA_OAEP_PADDING = 2;

    /**
     * Set by the constructor and replaceable through engineSetPadding.
     */
    private int padding;

    private RSAKeyPair.PublicKey publicKey;
    private RSAKeyPair.PrivateKey privateKey;

    /**
     * Collects all input since the last init or doFinal; reset replaces it with a new stream.
     */
    private ByteArrayOutputStream buffer;

    /**
     * The opMode of the last init. Before any init it is 0, which is not ENCRYPT_MODE.
     */
    private int mode;

    protected RSACipher(int padding) {
        this.padding = padding;
    }

    /**
     * These methods let a CipherEngine caller reach the same logic that javax.crypto.Cipher
     * reaches through the engine methods.
     */
    @Override
    public void init(int opMode, Key key, AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidKeyException, InvalidAlgorithmParameterException {
        engineInit(opMode, key, algorithmParameterSpec, secureRandom);
    }

    public byte[] update(byte[] bytes, int offset, int length) {
        return engineUpdate(bytes, offset, length);
    }

    public int update(byte[] bytes, int offset, int length, byte[] output, int outOffset) throws ShortBufferException {
        return engineUpdate(bytes, offset, length, output, outOffset);
    }

    public byte[] doFinal(byte[] bytes, int offset, int length) throws GeneralSecurityException {
        return engineDoFinal(bytes, offset, length);
    }

    public int doFinal(byte[] bytes, int offset, int length, byte[] output, int outOffset) throws GeneralSecurityException {
        return engineDoFinal(bytes, offset, length, output, outOffset);
    }

    /**
     * Any mode string is accepted and has no effect on processing.
     */
    @Override
    protected void engineSetMode(String s) throws NoSuchAlgorithmException {
        // ignore
    }

    @Override
    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        // Matching ignores case, so PKCS1Padding selects code 1. Any other name throws
        // NoSuchPaddingException.
        if ("NOPADDING".equalsIgnoreCase(padding)) {
            this.padding = RSA_NO_PADDING;
        } else if ("PKCS1PADDING".equalsIgnoreCase(padding)) {
            this.padding = RSA_PKCS1_PADDING;
        } else if ("OAEPPADDING".equalsIgnoreCase(padding)) {
            this.padding = RSA_OAEP_PADDING;
        } else {
            throw new NoSuchPaddingException();
        }
    }

    @Override
    protected int engineGetBlockSize() {
        // A 2048-bit key gives 255 bytes when encrypting and 256 otherwise. A 1025-bit key rounds
        // up to 129, or 128 when encrypting.
        int bitSize = getKeyLength();
        if (this.mode == Cipher.ENCRYPT_MODE) {
            return (bitSize + 7) / 8 - 1;
        } else {
            return (bitSize + 7) / 8;
        }
    }

    /**
     * Uses the key that matches the current mode, because init never clears either field.
     */
    private int getKeyLength() {
        // Before any init, mode is 0 and privateKey is null, so neither branch matches and
        // IllegalArgumentException is thrown.
        if (this.mode != Cipher.ENCRYPT_MODE && this.privateKey != null) {
            return this.privateKey.getModulus().bitLength();
        } else if (this.mode == Cipher.ENCRYPT_MODE && this.publicKey != null) {
            return this.publicKey.getModulus().bitLength();
        } else {
            throw new IllegalArgumentException("cipher not initialized");
        }
    }

    @Override
    protected int engineGetOutputSize(int i) {
        // Ignores the input length. A 2048-bit key gives 256 when encrypting and when
        // decrypting.
        return (getKeyLength() + 7) / 8;
    }

    /**
     * No IV and no algorithm parameters are kept, so both getters return null.
     */
    @Override
    protected byte[] engineGetIV() {
        return null;
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    @Override
    protected void engineInit(int opMode, Key key, SecureRandom secureRandom) throws InvalidKeyException {
        // A wrong key kind throws IllegalArgumentException, not InvalidKeyException. The converted
        // key is cast, so getCompatibleKey must return the matching RSAKeyPair key type.
        if (opMode == Cipher.ENCRYPT_MODE) {
            if (!(key instanceof RSAPublicKey)) {
                throw new IllegalArgumentException("You must use a public key for encryption");
            }
            this.publicKey = (RSAKeyPair.PublicKey)CryptoEngine_OpenSSL.getInstance().getCompatibleKey(key);
        } else {
            if (!(key instanceof RSAPrivateKey)) {
                throw new IllegalArgumentException("You must use a private key for decryption");
            }
            this.privateKey = (RSAKeyPair.PrivateKey)CryptoEngine_OpenSSL.getInstance().getCompatibleKey(key);
        }
        // mode is set only after the key passes its check, so a rejected key leaves the previous
        // mode. reset then drops any input buffered before this init.
        this.mode = opMode;
        reset();
    }

    private void reset() {
        this.buffer = new ByteArrayOutputStream();
    }

    /**
     * Parameter specs are ignored; this overload and the next behave like the plain init.
     */
    @Override
    protected void engineInit(int opMode, Key key, AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidKeyException, InvalidAlgorithmParameterException {
        engineInit(opMode, key, secureRandom);
    }

    @Override
    protected void engineInit(int opMode, Key key, AlgorithmParameters algorithmParameters, SecureRandom secureRandom) throws InvalidKeyException, InvalidAlgorithmParameterException {
        engineInit(opMode, key, secureRandom);
    }

    @Override
    protected byte[] engineUpdate(byte[] bytes, int offset, int length) {
        this.buffer.write(bytes, offset, length);
        return new byte[0]; // no need to return data as a doFinal() is mandatory here.
    }

    @Override
    protected int engineUpdate(byte[] bytes, int offset, int length, byte[] output, int outOffset) throws ShortBufferException {
        this.buffer.write(bytes, offset, length);
        return 0; // no need to return data as a doFinal() is mandatory here.
    }

    @Override
    protected byte[] engineDoFinal(byte[] bytes, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
        // Cipher.doFinal() without arguments passes a null input
        if (bytes != null) {
            engineUpdate(bytes, offset, length);
        }
        try {

            // Every mode other than ENCRYPT_MODE decrypts with the private key.
            if (this.mode == Cipher.ENCRYPT_MODE) {
                return this.publicKey.encrypt(this.padding, buffer.toByteArray());
            } else {
                return this.privateKey.decrypt(this.padding, this.buffer.toByteArray());
            }

        } finally {
            // The buffer is renewed even when encrypt or decrypt throws, so the next operation
            // never starts with stale input.
            reset();
        }
    }

    @Override
    protected int engineDoFinal(byte[] bytes, int offset, int length, byte[] output, int outOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        // The result is computed before the size check. A negative outOffset, or fewer free bytes
        // than the result, throws ShortBufferException; for example, a 256-byte result needs
        // output.length - outOffset of at least 256.
        byte[] result = engineDoFinal(bytes, offset, length);
        if (outOffset < 0 || output.length - outOffset < result.length) {
            throw new ShortBufferException();
        }
        System.arraycopy(result, 0, output, outOffset, result.length);
        return result.length;
    }

}
