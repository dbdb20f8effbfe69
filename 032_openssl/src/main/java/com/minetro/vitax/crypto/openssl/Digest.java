/*
 * Computes message digests by handing the hashing to native routines, with each subclass fixing an
 * integer algorithm id. A streaming instance opens its native context lazily on the first update
 * or digest. It releases that context when the digest is finished, on reset, or at finalization,
 * so the same object can be reused. The varargs digest helpers are one-shot: they open their own
 * context, hash all inputs in order and free it, leaving the streaming context untouched.
 */
package com.minetro.vitax.crypto.openssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigestSpi;

public class Digest extends MessageDigestSpi implements Cloneable {

    public static final class MD5 extends Digest {
        public MD5() {
            super("MD5", MD5);
        }
    }
    public static final class SHA1 extends Digest {
        public SHA1() {
            super("SHA-1", SHA1);
        }
    }
    public static final class SHA224 extends Digest {
        public SHA224() {
            super("SHA-224", SHA224);
        }
    }
    public static final class SHA256 extends Digest {
        public SHA256() {
            super("SHA-256", SHA256);
        }
    }
    public static final class SHA384 extends Digest {
        public SHA384() {
            super("SHA-384", SHA384);
        }
    }
    public static final class SHA512 extends Digest {
        public SHA512() {
            super("SHA-512", SHA512);
        }
    }

    /**
     * SHA3 differs from the fixed classes in that it derives its id from a bit length. Its four
     * subclasses each pass one of the lengths that getHashFunction accepts; for example, new
     * SHA3(256) gets the name SHA3-256 and the SHA3_256 id.
     */
    public static class SHA3 extends Digest {
        public SHA3(final int digestLength) {
            super("SHA3-" + digestLength, getHashFunction(digestLength));
        }
        private static int getHashFunction(int digestLength) {
            switch (digestLength) {
                case 224 : return SHA3_224;
                case 256 : return SHA3_256;
                case 384 : return SHA3_384;
                case 512 : return SHA3_512;
                // Any other length, such as 128, fails here before the object is built.
                default: throw new IllegalArgumentException("Unsupported digest length for SHA3");
            }
        }
    }
    public static final class SHA3_224 extends Digest.SHA3 { public SHA3_224() { super(224); } }
    public static final class SHA3_256 extends Digest.SHA3 { public SHA3_256() { super(256); } }
    public static final class SHA3_384 extends Digest.SHA3 { public SHA3_384() { super(384); } }
    public static final class SHA3_512 extends Digest.SHA3 { public SHA3_512() { super(512); } }

    @SuppressWarnings("WeakerAccess")
    static final int MD5 = 0x01;
    @SuppressWarnings("WeakerAccess")
    static final int SHA1 = 0x02;
    @SuppressWarnings("WeakerAccess")
    static final int SHA224 = 0x03;
    @SuppressWarnings("WeakerAccess")
    static final int SHA256 = 0x04;
    @SuppressWarnings("WeakerAccess")
    static final int SHA384 = 0x05;
    @SuppressWarnings("WeakerAccess")
    static final int SHA512 = 0x06;
    @SuppressWarnings("WeakerAccess")
    static final int SHA3_224 = 0x0A;
    @SuppressWarnings("WeakerAccess")
    static final int SHA3_256 = 0x0B;
    @SuppressWarnings("WeakerAccess")
    static final int SHA3_384 = 0x0C;
    @SuppressWarnings("WeakerAccess")
    static final int SHA3_512 = 0x0D;

    private final String name;
    private final int algorithm;

    /**
     * Holds the native context pointer, or 0 while no hash is in progress; init and dispose both
     * rely on this convention.
     */
    private long context = 0;

    protected Digest(final String name, final int algorithm) {
        this.name = name;
        this.algorithm = algorithm;
    }

    public String getName() {
        return name;
    }

    int getAlgorithm() {
        return algorithm;
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    private void init() {
        // A context is created only when none is open, so repeated updates all go into the same
        // running hash.
        if (context == 0) {
            context = md_init(algorithm);
        }
    }

    private void dispose() {
        if (context != 0) {
            md_dispose(context);
            // Zeroing after release means a second dispose, for example a reset followed by
            // finalize, does nothing.
            context = 0;
        }
    }

    @Override
    public Digest clone() {
        final Digest clone;
        try {
            // The copy is built through the class's no-argument constructor, so it gets the same
            // algorithm. An open context is duplicated through md_clone, so the copy continues
            // from the same partial state.
            clone = (Digest) getClass().newInstance();
            if (context != 0) {
                clone.context = md_clone(context);
            }
        } catch (Exception exn) {
            throw new RuntimeException("Unexpectedly failed to clone an instance of " + getClass().getName());
        }
        return clone;
    }

    @Override
    protected void engineReset() {
        dispose();
    }

    @Override
    protected void engineUpdate(final byte input) {
        engineUpdate(new byte[]{input}, 0, 1);
    }

    @Override
    protected void engineUpdate(final byte[] input, int offset, int len) {
        init();
        md_update(context, input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        // Calling init here means that digesting with no prior update still produces the hash of
        // empty input.
        init();
        try {
            return md_digest(context);
        } finally {
            // The finally block frees the context even if md_digest throws, and the next update
            // then opens a fresh one.
            dispose();
        }
    }

    @Override
    protected int engineGetDigestLength() {
        // The native side is asked for the size by algorithm id, so no context needs to exist.
        return md_size(algorithm);
    }

    /**
     * For example, digest(a, b) feeds a and then b into one context, which gives the hash of a
     * followed by b. A null or empty argument array is refused before any context is opened.
     */
    public byte[] digest(final byte[]... data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }

        final byte[] digestBytes;

        long ctx = md_init(algorithm);
        try {
            for (final byte[] d : data) {
                // A null element aborts with IllegalArgumentException, and the finally block still
                // disposes the context.
                if (d == null) {
                    throw new IllegalArgumentException("one of the messages was null");
                }
                md_update(ctx, d, 0, d.length);
            }
            digestBytes = md_digest(ctx);
        } finally {
            md_dispose(ctx);
        }

        return digestBytes;
    }

    public byte[] digest(final InputStream... data) throws IOException {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }

        final byte[] digestBytes;

        long ctx = md_init(algorithm);
        try {
            final byte[] buffer = new byte[4096];
            for (final InputStream in : data) {
                if (in == null) {
                    throw new IllegalArgumentException("One of the input streams was null");
                }
                int bytesRead;
                // Reads 4096-byte chunks until read returns -1; each stream is read to its end but
                // is not closed here.
                while ((bytesRead = in.read(buffer)) >= 0) {
                    md_update(ctx, buffer, 0, bytesRead);
                }
            }
            digestBytes = md_digest(ctx);
        } finally {
            md_dispose(ctx);
        }

        return digestBytes;
    }

    private native long md_init(final int algorithm);
    private native long md_clone(final long context);
    private native int md_size(final int algorithm);
    private native void md_update(final long context, final byte[] input, final int offset, final int length);
    private native byte[] md_digest(final long context);
    private native void md_dispose(final long context);

}
