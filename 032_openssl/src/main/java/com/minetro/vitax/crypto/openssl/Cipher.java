/*
 * Provides a JCE cipher service for AES and Triple DES in CBC mode without padding, with the block
 * work done by native functions behind a long context handle. Every engineInit overload funnels
 * into the spec-based one, which checks the key and IV and then calls the private init. That init
 * frees any earlier handle, stores the key and IV (making a random IV when encrypting without
 * one), and opens a new native context. Update and doFinal both feed that same handle to
 * evp_update and differ only by the doFinal flag. The handle is released on the next init or when
 * the object is finalized.
 */
package com.minetro.vitax.crypto.openssl;

import com.minetro.vitax.crypto.CipherEngine;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

class Cipher extends CipherSpi implements CipherEngine {
    /**
     * Algorithm codes passed to evp_init to choose the native cipher.
     */
    final static int CIPHER_AES = 0;
    final static int CIPHER_TDES = 1;

    /**
     * AES variant: the 16 passed as block size also sets the length of a generated IV.
     */
    public final static class AES extends Cipher {
        public AES() {
            super(CIPHER_AES, 16);
        }
    }

    /**
     * Triple DES variant with an 8-byte block, so generated IVs are 8 bytes.
     */
    public final static class TDES extends Cipher {
        public TDES() {
            super(CIPHER_TDES, 8);
        }
    }

    private final int algorithm;
    private final int blockSize;
    /**
     * Holds the javax.crypto.Cipher opmode from init; only ENCRYPT_MODE is tested for.
     */
    private int mode;
    private byte[] key;
    private byte[] iv;
    /**
     * Native context handle; zero means no context is open.
     */
    private long context = 0;

    protected Cipher(int algorithm, int blockSize) {
        this.algorithm = algorithm;
        this.blockSize = blockSize;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native context when the object is collected without a later init having
        // replaced it.
        dispose();
        super.finalize();
    }

    private void dispose() {
        // Resetting to zero after freeing makes a second dispose call do nothing.
        if(context != 0) {
            evp_dispose(context);
            context = 0;
        }
    }

    @Override
    protected int engineGetBlockSize() {
        return blockSize;
    }

    @Override
    protected byte[] engineGetIV() {
        return iv;
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
        // Upper bound of input plus two blocks, e.g. 32 AES bytes give 64; the byte-returning
        // update and doFinal size their buffers from this.
        return inputLen + 2 * blockSize;
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        if (iv == null)
            return null;
        return null;
    }

    @Override
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        // Only CBC is accepted, in any letter case; every other mode name throws.
        if ("CBC".equalsIgnoreCase(mode))
            return;
        throw new NoSuchAlgorithmException("Unsupport mode " + mode);
    }

    @Override
    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        // Only NoPadding is accepted, in any letter case.
        if ("NOPADDING".equalsIgnoreCase(padding))
            return;
        throw new NoSuchPaddingException("Unsupport padding " + padding);
    }

    private void init(int mode, byte[] keyBytes, byte[] ivBytes, SecureRandom random) throws InvalidKeyException {
        // The old context must be released first, or its handle would be overwritten and never
        // freed.
        dispose();
        this.mode = mode;
        this.key = keyBytes;
        this.iv = ivBytes;
        // If no IV was given, generate a random one.
        if (this.iv == null) {
            // Falls back to the engine's RNG when the caller gives none.
            if (random == null)
                random = CryptoEngine_OpenSSL.getInstance().getRNG();
            this.iv = new byte[engineGetBlockSize()];
            random.nextBytes(iv);
        }
        // The encryption flag is true only for ENCRYPT_MODE, so every other opmode opens a
        // decrypting context.
        this.context = evp_init(this.algorithm, this.key, this.iv, this.mode == javax.crypto.Cipher.ENCRYPT_MODE);
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException {
        try {
            // A null spec makes init generate a random IV when encrypting.
            engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
        } catch (InvalidAlgorithmParameterException e) {
            /*
             * Decryption needs an IV, which cannot be supplied here.
             */
            throw new InvalidKeyException("Missing algorithm parameters");
        }
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params,
                              SecureRandom random) throws InvalidKeyException,
            InvalidAlgorithmParameterException {
        AlgorithmParameterSpec paramSpec = null;
        // A null params stays a null spec, leaving the spec overload to decide whether an IV is
        // required.
        if (params != null) {
            try {
                /*
                 * Translate the given algorithm parameters to an IV parameter
                 * specification.
                 */
                paramSpec = params.getParameterSpec(IvParameterSpec.class);
            } catch (Exception e) {
                /*
                 * The algorithm parameters cannot be cast to the specific type.
                 */
                throw new InvalidAlgorithmParameterException();
            }
        }
        engineInit(opmode, key, paramSpec, random);
    }

    @Override
    protected void engineInit(int mode, Key key,
                              AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException,
            InvalidAlgorithmParameterException {

        // The key's encoded bytes go straight to evp_init, which is declared to throw
        // InvalidKeyException.
        if (!(key instanceof SecretKey))
            throw new InvalidKeyException("Key must be a SecretKey.");

        byte[] iv = null;

        // An explicit IV is used even when encrypting; with none, only ENCRYPT_MODE proceeds, and
        // init then makes the IV.
        if (params != null) {
            if (!(params instanceof IvParameterSpec))
                throw new InvalidAlgorithmParameterException();
            iv = ((IvParameterSpec) params).getIV();
        } else if (mode != javax.crypto.Cipher.ENCRYPT_MODE) {
            throw new InvalidAlgorithmParameterException("IV required for decryption");
        }

        init(mode, key.getEncoded(), iv, random);
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int inputOffset,
                                  int inputLen) {
        // Allocates the bound and trims with copyOf when fewer bytes are written, e.g. 16 AES
        // bytes allocate 48, and if 16 come back a 16-byte copy is returned.
        int outLen = engineGetOutputSize(inputLen);
        byte[] out = new byte[outLen];
        try {
            int realOutLen = engineUpdate(input, inputOffset, inputLen, out, 0);
            return realOutLen == outLen ? out : Arrays.copyOf(out, realOutLen);
        } catch (ShortBufferException e) {
            /*
             * This should never happen because the output buffer is allocated
             * above to hold enough space.
             */
            throw new IllegalStateException("Buffer too short");
        }
    }

    @Override
    protected int engineUpdate(byte[] input, int inputOffset, int inputLen,
                               byte[] output, int outputOffset) throws ShortBufferException {
        try {
            // The false flag keeps the context open for more data; IllegalBlockSizeException is
            // rethrown unchecked because this signature cannot declare it.
            return evp_update(this.context, false, input, inputOffset, inputLen, output, outputOffset);
        } catch (IllegalBlockSizeException e) {
            throw new IllegalStateException("Illegal block size");
        }
    }

    /**
     * Public entry point that hands straight to engineUpdate.
     */
    public byte[] update(byte[] input, int inputOffset, int inputLen) {
        return engineUpdate(input, inputOffset, inputLen);
    }

    public int update(byte[] input, int inputOffset, int inputLen,
                      byte[] output, int outputOffset) throws ShortBufferException {
        return engineUpdate(input, inputOffset, inputLen, output,
                outputOffset);
    }

    @Override
    public void init(int mode, Key key, AlgorithmParameterSpec params,
                     SecureRandom random) throws InvalidKeyException,
            InvalidAlgorithmParameterException {
        // Same checks and IV handling as the engine overload, since it only delegates.
        engineInit(mode, key, params, random);
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int inputOffset,
                                   int inputLen) throws IllegalBlockSizeException,
            BadPaddingException {
        // Same allocate-then-trim pattern as engineUpdate, e.g. 16 written bytes out of 48
        // allocated give a 16-byte result.
        int outLen = engineGetOutputSize(inputLen);
        byte[] out = new byte[outLen];
        try {
            int realOutLen = engineDoFinal(input, inputOffset, inputLen, out, 0);
            return realOutLen == outLen ? out : Arrays.copyOf(out, realOutLen);
        } catch (ShortBufferException e) {
            /*
             * This should never happen because the output buffer is allocated
             * above to hold enough space.
             */
            throw new IllegalStateException("Buffer too short");
        }
    }

    @Override
    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen,
                                byte[] output, int outputOffset) throws ShortBufferException,
            IllegalBlockSizeException, BadPaddingException {
        // Same native routine as update with the doFinal flag set; the handle is not disposed
        // here, so it stays held until the next init or finalization.
        return evp_update(this.context, true, input, inputOffset, inputLen, output, outputOffset);
    }

    public byte[] doFinal(byte[] input, int inputOffset, int inputLen)
            throws GeneralSecurityException {
        // Public entry point; the checked exceptions reach callers as GeneralSecurityException.
        return engineDoFinal(input, inputOffset, inputLen);
    }

    public int doFinal(byte[] input, int inputOffset, int inputLen,
                       byte[] output, int outputOffset) throws GeneralSecurityException {
        return engineDoFinal(input, inputOffset, inputLen, output,
                outputOffset);
    }

    /**
     * evp_init returns the handle that evp_update takes and evp_dispose frees.
     */
    private native long evp_init(int algorithm, byte[] key, byte[] iv, boolean encryption) throws InvalidKeyException;
    private native int evp_update(long context, boolean doFinal, byte[] data, int offset, int length, byte[] output, int outputOffset) throws IllegalBlockSizeException, ShortBufferException;
    private native void evp_dispose(long context);
}
