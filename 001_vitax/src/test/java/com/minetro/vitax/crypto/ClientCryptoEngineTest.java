package com.minetro.vitax.crypto;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.minetro.vitax.config.CommonConfig;
import com.minetro.vitax.config.CommonConfigOptions;
import com.minetro.vitax.crypto.bc.CryptoEngine_BouncyCastle;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * With DEFAULT_CRYPTO_ENGINE=OpenSSL the client's runtime has the OpenSSL engine (032) to try; without
 * its native library the client goes on with BouncyCastle.
 */
class ClientCryptoEngineTest {

	@Test
	void openSslIsTriedAndFallsBackToBouncyCastle() throws Exception {
		Field instance = CryptoEngine.class.getDeclaredField("instance");
		instance.setAccessible(true);
		String engine = CommonConfig.getInstance().get(CommonConfigOptions.DEFAULT_CRYPTO_ENGINE);
		CommonConfig.getInstance().set(CommonConfigOptions.DEFAULT_CRYPTO_ENGINE, "OpenSSL");
		try {
			instance.set(null, null);
			Class.forName("com.minetro.vitax.crypto.openssl.CryptoEngine_OpenSSL"); // in the runtime
			assertInstanceOf(CryptoEngine_BouncyCastle.class, CryptoEngine.getInstance());
		} finally {
			CommonConfig.getInstance().set(CommonConfigOptions.DEFAULT_CRYPTO_ENGINE, engine);
			instance.set(null, null);
		}
	}
}
