/*
 * Provides SecureRandom bytes, seeding and seed generation by delegating each operation to a
 * native method. Every engine method is synchronized, so the native calls of one instance never
 * run at the same time.
 */
package com.minetro.vitax.crypto.openssl;

import java.security.SecureRandomSpi;

public final class Random extends SecureRandomSpi {
	private static final long serialVersionUID = -503961642042014952L;

	@Override
	protected synchronized void engineNextBytes(byte[] buffer) {
		native_nextBytes(buffer);

	}

	@Override
	protected synchronized void engineSetSeed(byte[] seed) {
		native_setSeed(seed);
	}

	@Override
	protected synchronized byte[] engineGenerateSeed(int numBytes) {
		return native_generateSeed(numBytes);
	}

	private native void native_nextBytes(byte[] buffer);
	private native byte[] native_generateSeed(int numBytes);
	private native void native_setSeed(byte[] seed);

}
