/*
 * Exercises round trips of the software CryptoEngine: ECDSA signatures, ECIES and AES encryption
 * over one buffer, several parts or a stream, the wrapped AES CipherEngine, and password-derived
 * EC key pairs. Keys are drawn fresh for each test on brainpoolP256r1, or as 32 random AES bytes.
 * So no fixed test vectors exist, and each successful round trip is paired with a changed input
 * that must fail.
 */
package com.minetro.vitax.crypto.bc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.crypto.CipherEngine;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.DerivedKeyPair;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoEngine_BouncyCastleTest {

	/**
	 * One software engine per test instance; every key, signature and ciphertext below comes from
	 * it.
	 */
	private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
	/**
	 * Seventeen ASCII bytes; tests that pass it twice expect 17 + 17 = 34 bytes back.
	 */
	private final byte[] message = "Befund vom 3. Mai".getBytes(StandardCharsets.UTF_8);

	private KeyPair keyPair() throws GeneralSecurityException {
		// Each call generates a new pair, so a second call gives a key unrelated to the first; the
		// wrong-key checks depend on that.
		return crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1"));
	}

	@Test
	void ecdsaSignatureVerifiesOnlyTheSignedMessage() throws GeneralSecurityException {
		KeyPair keys = keyPair();
		// Signs the message plus a trailing one-byte part; verification must be given the same
		// parts.
		byte[] signature = crypt.ecdsaSign((ECPrivateKey) keys.getPrivate(), message, new byte[] { 1 });

		assertTrue(crypt.ecdsaVerify(signature, (ECPublicKey) keys.getPublic(), message, new byte[] { 1 }));
		// The generic verify accepts the signature given only the public key's own encoding and
		// format and the name SHA256withECDSA, so ecdsaSign output fits that standard algorithm.
		assertTrue(crypt.verify(signature, "SHA256withECDSA",
				CryptoEngine.createKeySpec(keys.getPublic().getEncoded(), keys.getPublic().getFormat()), message,
				new byte[] { 1 }));
		// Changing only the trailing part from 1 to 2 fails, so the extra parts are covered by the
		// signature.
		assertFalse(crypt.ecdsaVerify(signature, (ECPublicKey) keys.getPublic(), message, new byte[] { 2 }));
		assertFalse(crypt.ecdsaVerify(signature, (ECPublicKey) keyPair().getPublic(), message, new byte[] { 1 }));
	}

	@Test
	void eciesDecryptsWhatWasEncryptedAndRejectsChanges() throws GeneralSecurityException {
		KeyPair keys = keyPair();
		// Rebuilds the private key from its PKCS#8 encoding, so decryption below runs with the
		// reconstructed key.
		ECPrivateKey privateKey = (ECPrivateKey) crypt.createPrivateKey("EC",
				CryptoEngine.createKeySpec(keys.getPrivate().getEncoded(), "PKCS#8"));

		// Two parts in, their concatenation out.
		byte[] encrypted = crypt.eciesEncrypt((ECPublicKey) keys.getPublic(), message, message);
		assertArrayEquals((new String(message, StandardCharsets.UTF_8) + new String(message, StandardCharsets.UTF_8))
				.getBytes(StandardCharsets.UTF_8), crypt.eciesDecrypt(privateKey, encrypted));

		// Encrypts to the public key premultiplied with a random UUID; the unchanged private key
		// still decrypts it, here split at byte 10 into two parts.
		byte[] premultiplied = crypt.eciesEncrypt(
				crypt.createPreMultiplication(UUID.randomUUID(), (ECPublicKey) keys.getPublic()), message);
		assertArrayEquals(message, crypt.eciesDecrypt(privateKey, Arrays.copyOf(premultiplied, 10),
				Arrays.copyOfRange(premultiplied, 10, premultiplied.length)));

		// A single flipped bit 40 bytes before the end must make decryption throw, not return
		// altered plaintext.
		premultiplied[premultiplied.length - 40] ^= 1;
		assertThrows(GeneralSecurityException.class, () -> crypt.eciesDecrypt(privateKey, premultiplied));
		assertThrows(GeneralSecurityException.class,
				() -> crypt.eciesDecrypt((ECPrivateKey) keyPair().getPrivate(), encrypted));
	}

	@Test
	void aesFormatIsTheSameForPartsStreamsAndTheWrappedCipher() throws Exception {
		byte[] key = crypt.random(32);
		// The empty middle part adds nothing, so decryption yields 2 × 17 = 34 bytes.
		byte[] encrypted = crypt.aesEncrypt(key, message, new byte[0], message);
		byte[] expected = crypt.aesDecrypt(key, encrypted);
		assertEquals(2 * message.length, expected.length);

		// IV split over three parts
		assertArrayEquals(expected, crypt.aesDecrypt(key, Arrays.copyOf(encrypted, 5),
				Arrays.copyOfRange(encrypted, 5, 16), Arrays.copyOfRange(encrypted, 16, encrypted.length)));
		assertArrayEquals(expected, crypt.aesDecrypt(key, new ByteArrayInputStream(encrypted)).readAllBytes());

		// No parameters are passed, yet update over the first 21 bytes plus doFinal over the rest
		// restores the plaintext, so the IV is read from the data itself.
		CipherEngine wrapped = crypt.getCipher(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), null, true);
		byte[] head = wrapped.update(encrypted, 0, 21);
		byte[] tail = wrapped.doFinal(encrypted, 21, encrypted.length - 21);
		byte[] joined = Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, joined, head.length, tail.length);
		assertArrayEquals(expected, joined);

		// Encrypting in two chunks (7 bytes, then the rest) gives output aesDecrypt accepts, so
		// both paths share one format.
		CipherEngine encryptor = crypt.getCipher(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), null, true);
		byte[] first = encryptor.update(expected, 0, 7);
		byte[] rest = encryptor.doFinal(expected, 7, expected.length - 7);
		byte[] output = Arrays.copyOf(first, first.length + rest.length);
		System.arraycopy(rest, 0, output, first.length, rest.length);
		assertArrayEquals(expected, crypt.aesDecrypt(key, output));

		// Dropping the last byte must raise GeneralSecurityException.
		assertThrows(GeneralSecurityException.class, () -> crypt.aesDecrypt(key, Arrays.copyOf(encrypted, encrypted.length - 1)));
	}

	@Test
	void wrappedCipherTakesASecondMessage() throws Exception {
		byte[] key = crypt.random(32);
		CipherEngine encryptor = crypt.getCipher(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), null, true);
		byte[] first = encryptor.doFinal(message, 0, message.length);
		// A second doFinal on the same encryptor yields a complete message that decrypts on its
		// own.
		byte[] second = encryptor.doFinal(message, 0, message.length);
		assertArrayEquals(message, crypt.aesDecrypt(key, second));
		// The same plaintext encrypts differently each time.
		assertFalse(Arrays.equals(first, second));

		CipherEngine decryptor = crypt.getCipher(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), null, true);
		assertArrayEquals(message, decryptor.doFinal(first, 0, first.length));
		assertArrayEquals(message, decryptor.doFinal(second, 0, second.length));
	}

	@Test
	void passwordDerivedKeyIsReconstructedFromPasswordAndSecret() throws GeneralSecurityException {
		ECParameterSpec params = crypt.createECParameters("brainpoolP256r1");
		byte[] password = CryptoEngine.password2bytes("geheim".toCharArray());
		DerivedKeyPair derived = crypt.deriveKeyPair(password, params);

		// The password and T2 alone rebuild the same private scalar and public point.
		KeyPair again = crypt.reconstructDerivedKeyPair(password, derived.getT2(), params);
		assertEquals(derived.getPrivateKey().getS(), ((ECPrivateKey) again.getPrivate()).getS());
		assertEquals(derived.getPublicKey().getW(), ((ECPublicKey) again.getPublic()).getW());
		assertEquals(derived.getPublicKey().getW(), crypt.decodeECPoint(crypt.encodeECPoint(derived.getPublicKey().getW())));

		// Changing only the case of the first letter gives a different private scalar, so
		// derivation is case sensitive.
		KeyPair other = crypt.reconstructDerivedKeyPair(CryptoEngine.password2bytes("Geheim".toCharArray()),
				derived.getT2(), params);
		assertFalse(derived.getPrivateKey().getS().equals(((ECPrivateKey) other.getPrivate()).getS()));
	}
}
