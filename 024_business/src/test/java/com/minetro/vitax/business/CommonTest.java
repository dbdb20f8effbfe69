/*
 * Checks that Common.encrypt produces data the session can decrypt with its own private key, with
 * no server involved. The recipient's public key is put into the Ecdh cache before encrypting, and
 * a null recipient is rejected with BadArgumentException.
 */
package com.minetro.vitax.business;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class CommonTest {

	@Test
	void encryptedMessageIsReadBackWithTheSessionKey() throws Exception {
		// No server answers here: the recipient's key must come from the Ecdh cache region.
		BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:1");
		BusinessSessionInformation session = new BusinessSessionInformation("test", "1.0");
		CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
		// Both halves of the key pair share the brainpoolP256r1 curve parameters.
		KeyPair keys = crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1"));
		UUID me = UUID.randomUUID();
		// The recipient is the session's own participant, so the message is encrypted for the key
		// pair whose private half the session holds.
		session.getShell().getLoginState().setParticipantId(me.toString());
		session.getShell().getLoginState().setPrivateRC((ECPrivateKey) keys.getPrivate());

		Common common = new Common(session);
		// createPreMultiplication pairs the participant id with the public key. The entry must be
		// in the cache before encrypt runs.
		common.getCacheManager().getEcdhCache().put(crypt.createPreMultiplication(me, (ECPublicKey) keys.getPublic()));
		byte[] message = "Befund".getBytes(StandardCharsets.UTF_8);

		assertArrayEquals(message, session.decrypt(common.encrypt(me, message)));
		// Null is refused before any key lookup is attempted.
		assertThrows(BadArgumentException.class, () -> common.encrypt(null, message));
	}
}
