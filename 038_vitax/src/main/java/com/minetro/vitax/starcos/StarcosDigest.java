/*
 * Adapts Bouncy Castle digests to the JCA MessageDigest SPI: each nested class picks one algorithm
 * in its constructor, and every engine method forwards to that single digest instance, which
 * therefore holds the running state of one hash at a time.
 */
package com.minetro.vitax.starcos;

import java.security.MessageDigestSpi;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD128Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Message digests of the STARCOS provider.
 */
public class StarcosDigest extends MessageDigestSpi {

    public static final class MD5 extends StarcosDigest {
        public MD5() {
            super(new MD5Digest());
        }
    }

    /**
     * RIPEMD without a length is RIPEMD-160.
     */
    public static final class RIPE extends StarcosDigest {
        public RIPE() {
            super(new RIPEMD160Digest());
        }
    }

    public static final class RIPE128 extends StarcosDigest {
        public RIPE128() {
            super(new RIPEMD128Digest());
        }
    }

    public static final class RIPE160 extends StarcosDigest {
        public RIPE160() {
            super(new RIPEMD160Digest());
        }
    }

    public static final class SHA1 extends StarcosDigest {
        public SHA1() {
            super(new SHA1Digest());
        }
    }

    private final Digest digest;

    protected StarcosDigest(Digest digest) {
        this.digest = digest;
    }

    @Override
    protected int engineGetDigestLength() {
        return digest.getDigestSize();
    }

    @Override
    protected void engineUpdate(byte input) {
        digest.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        // The array is sized from the digest, e.g. 20 bytes for SHA-1, and doFinal both fills it
        // and resets the digest, so the next update starts a new hash as MessageDigest expects.
        final byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    @Override
    protected void engineReset() {
        digest.reset();
    }

}
