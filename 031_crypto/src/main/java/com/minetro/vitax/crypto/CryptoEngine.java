package com.minetro.vitax.crypto;

import com.minetro.vitax.crypto.bc.CryptoEngine_BouncyCastle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Crypto operations of the program. An engine implements the primitives (hashes, HMAC, AES, EC
 * key generation, ECDH, ECDSA, ...); the composite operations (AES with IV, ECIES, key derivation,
 * ...) are built here from them, so every engine produces the same formats.
 * <ul>
 * <li>AES: the 16-byte random IV, then AES-CBC of the PKCS#7 padded message.</li>
 * <li>ECIES: the ephemeral public point (uncompressed, field length coordinates), the AES
 * cipher text under SHA-256(Z | R | 00000001), then HMAC-SHA256 of the cipher text under
 * SHA-256(Z | R | 00000002), where Z is the ECDH secret.</li>
 * <li>ECDSA: the message is hashed with SHA-256, -384 or -512 by the key length; the signature is
 * DER encoded.</li>
 * </ul>
 */
public abstract class CryptoEngine {

	private static final Logger LOG = LoggerFactory.getLogger(CryptoEngine.class);

	private static final int AES_BLOCK_SIZE = 16;

	private static CryptoEngine instance;

	/**
	 * The engine named by the option [CommonConfigOptions] DEFAULT_CRYPTO_ENGINE ("BouncyCastle" or
	 * "OpenSSL", or a class name with a static getInstance()). An engine that cannot be loaded, for
	 * example OpenSSL without its native library, is skipped for BouncyCastle.
	 */
	public static synchronized CryptoEngine getInstance() {
		if (instance == null) {
			String name = getDefaultEngineName();
			try {
				instance = (CryptoEngine) Class.forName(getEngineClassName(name)).getMethod("getInstance").invoke(null);
			} catch (Exception | LinkageError exn) {
				LOG.warn("Crypto engine {} not available, using BouncyCastle: {}", name, exn.toString());
				instance = CryptoEngine_BouncyCastle.getInstance();
			}
			LOG.info("Crypto engine: {} {}", instance.getClass().getSimpleName(), instance.getEngineVersion());
		}
		return instance;
	}

	/**
	 * The engine for operations with keys held by the program itself.
	 */
	public static CryptoEngine getSoftwareCrypt() {
		return getInstance();
	}

	/**
	 * Reads the option from the configuration of 021 when it is on the class path; this part does
	 * not depend on it.
	 */
	private static String getDefaultEngineName() {
		try {
			Class<?> config = Class.forName("com.minetro.vitax.config.CommonConfig");
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Object option = Enum.valueOf((Class) Class.forName("com.minetro.vitax.config.CommonConfigOptions"),
					"DEFAULT_CRYPTO_ENGINE");
			Object instance = config.getMethod("getInstance").invoke(null);
			Object name = config.getMethod("get", Enum.class).invoke(instance, option);
			if (name != null && !name.toString().trim().isEmpty())
				return name.toString().trim();
		} catch (Exception | LinkageError exn) {
			LOG.debug("No crypto engine configured: {}", exn.toString());
		}
		return "BouncyCastle";
	}

	private static String getEngineClassName(String name) {
		if ("BouncyCastle".equalsIgnoreCase(name))
			return CryptoEngine_BouncyCastle.class.getName();
		if ("OpenSSL".equalsIgnoreCase(name))
			return "com.minetro.vitax.crypto.openssl.CryptoEngine_OpenSSL";
		return name;
	}

	/* ---------------------------------------------------------------------------------------- *
	 * Encodings
	 */

	public static String toHex(byte[] data) {
		StringBuilder b = new StringBuilder(data.length * 2);
		for (byte d : data)
			b.append(Character.forDigit((d >> 4) & 0xF, 16)).append(Character.forDigit(d & 0xF, 16));
		return b.toString();
	}

	public static byte[] parseHex(String hex) {
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("Odd number of hex digits");
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
				throw new IllegalArgumentException("Not a hex string: " + hex);
			data[i] = (byte) (high << 4 | low);
		}
		return data;
	}

	public static String toBase64(byte[] data) {
		return toBase64(data, false);
	}

	/**
	 * @param urlSafe true for the URL and file name alphabet without padding, as used in links
	 */
	public static String toBase64(byte[] data, boolean urlSafe) {
		return urlSafe ? Base64.getUrlEncoder().withoutPadding().encodeToString(data)
				: Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Reads both alphabets of toBase64.
	 */
	public static byte[] parseBase64(String data) {
		return Base64.getDecoder().decode(data.trim().replace('-', '+').replace('_', '/'));
	}

	/**
	 * The password as UTF-16, big-endian.
	 */
	public static byte[] password2bytes(char[] password) {
		return password2bytes(password, true);
	}

	/**
	 * The password as UTF-16 with a leading byte order mark, big-endian (FE FF ...) or
	 * little-endian (FF FE ...).
	 */
	public static byte[] password2bytes(char[] password, boolean bigEndian) {
		String text = '\uFEFF' + new String(password);
		return text.getBytes(bigEndian ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_16LE);
	}

	/**
	 * A key spec for an encoded key of the given format ("PKCS#8" or "X.509", as Key.getFormat()
	 * names them).
	 */
	public static EncodedKeySpec createKeySpec(byte[] encoded, String format) throws InvalidKeySpecException {
		if ("PKCS#8".equalsIgnoreCase(format) || "PKCS8".equalsIgnoreCase(format))
			return new PKCS8EncodedKeySpec(encoded);
		if ("X.509".equalsIgnoreCase(format) || "X509".equalsIgnoreCase(format))
			return new X509EncodedKeySpec(encoded);
		throw new InvalidKeySpecException("Unsupported key format: " + format);
	}

	/**
	 * The uncompressed encoding 04 | X | Y, both coordinates with the length of the longer one.
	 */
	public byte[] encodeECPoint(ECPoint point) {
		int length = Math.max(point.getAffineX().bitLength(), point.getAffineY().bitLength()) + 7 >> 3;
		return encodeECPoint(point, length);
	}

	public ECPoint decodeECPoint(byte[] data) {
		if (data.length % 2 != 1 || data[0] != 0x04)
			throw new IllegalArgumentException("Not an uncompressed EC point");
		int length = data.length / 2;
		return new ECPoint(new BigInteger(1, Arrays.copyOfRange(data, 1, 1 + length)),
				new BigInteger(1, Arrays.copyOfRange(data, 1 + length, data.length)));
	}

	private static byte[] encodeECPoint(ECPoint point, int length) {
		byte[] data = new byte[1 + 2 * length];
		data[0] = 0x04;
		toUnsigned(point.getAffineX(), data, 1, length);
		toUnsigned(point.getAffineY(), data, 1 + length, length);
		return data;
	}

	private static void toUnsigned(BigInteger value, byte[] data, int offset, int length) {
		byte[] bytes = value.toByteArray();
		int skip = bytes.length > length ? bytes.length - length : 0;
		System.arraycopy(bytes, skip, data, offset + length - (bytes.length - skip), bytes.length - skip);
	}

	/* ---------------------------------------------------------------------------------------- *
	 * Primitives of an engine
	 */

	protected abstract String getEngineVersion();

	public abstract SecureRandom getRNG();

	public abstract KeyFactory getKeyFactory(String algorithm) throws NoSuchAlgorithmException;

	public abstract Signature getSignature(String algorithm) throws NoSuchAlgorithmException;

	/**
	 * A CBC cipher without padding for an "AES", "3TDES" (or other engine supported) key, or a
	 * PKCS#1 cipher for an "RSA" key. With wrap, an AES cipher in the AES format of this engine
	 * (see AESWrapper).
	 */
	public abstract CipherEngine getCipher(int mode, Key key, IvParameterSpec iv, boolean wrap)
			throws GeneralSecurityException;

	/**
	 * AES-CBC with PKCS#7 padding over the message parts, starting at byte firstArrayOffset of part
	 * messageOffset; the prefix (if any) is put in front of the output.
	 */
	protected abstract byte[] aes(int mode, SecretKey key, byte[] iv, byte[][] message, int messageOffset,
			int firstArrayOffset, byte[] prefix) throws GeneralSecurityException;

	/**
	 * ISO 9797-1 MAC algorithm 3 (DES retail MAC) with padding method 2 and a zero IV.
	 */
	public abstract byte[] calculateRetailMac(SecretKey key, byte[]... message) throws GeneralSecurityException;

	/**
	 * The parameters of a named curve, by name (e.g. "brainpoolP256r1") or OID.
	 */
	public abstract ECParameterSpec createECParameters(String name) throws GeneralSecurityException;

	/**
	 * The parameters from their DER encoding (X9.62 ECParameters or a curve OID).
	 */
	public abstract ECParameterSpec createECParameters(byte[] encoded, String format) throws GeneralSecurityException;

	/**
	 * s * point on the curve of the key spec.
	 */
	protected abstract ECPoint multiply(ECPrivateKeySpec privateKey, ECPoint point);

	/**
	 * The ECDH secret: the X coordinate of the shared point with the field length.
	 */
	public abstract byte[] ecdh(ECPrivateKey privateKey, ECPublicKey publicKey) throws GeneralSecurityException;

	public abstract byte[] ecdsaSign(ECPrivateKey key, byte[]... message) throws InvalidKeyException, SignatureException;

	public abstract boolean ecdsaVerify(byte[] signature, ECPublicKey key, byte[]... message)
			throws InvalidKeyException, SignatureException;

	public abstract KeyPair generateECKeyPair(ECParameterSpec params) throws InvalidAlgorithmParameterException;

	public abstract byte[] hmac256(byte[] key, byte[]... message) throws GeneralSecurityException;

	/**
	 * PBKDF2 with HMAC-SHA256 over the UTF-8 password; keyLength in bytes.
	 */
	public abstract byte[] pbkdf2(char[] password, byte[] salt, int iterations, int keyLength);

	/**
	 * @param padding "PKCS1" (also null or empty), "OAEP" or "none"
	 */
	public abstract byte[] rsaEncrypt(RSAPublicKey publicKey, String padding, byte[]... message)
			throws GeneralSecurityException;

	public abstract byte[] sha256(byte[]... message);

	public abstract byte[] sha384(byte[]... message);

	public abstract byte[] sha512(byte[]... message);

	protected abstract X509Certificate generateCertificateImpl(String issuerDN, PrivateKey caPrivateKey,
			String signatureAlgorithm, String subjectDN, PublicKey publicKey, Date notBefore, Date notAfter,
			BigInteger serialNumber) throws GeneralSecurityException;

	/**
	 * The key in the form this engine works with best; keys of other forms are returned as they are.
	 */
	protected Key getCompatibleKey(Key key) {
		return key;
	}

	/* ---------------------------------------------------------------------------------------- *
	 * Operations built on the primitives
	 */

	public byte[] random(int length) {
		byte[] data = new byte[length];
		getRNG().nextBytes(data);
		return data;
	}

	/**
	 * SHA-2 with the given output length in bits (256, 384 or 512).
	 */
	protected byte[] sha2(int length, byte[]... message) {
		switch (length) {
		case 256:
			return sha256(message);
		case 384:
			return sha384(message);
		case 512:
			return sha512(message);
		default:
			throw new IllegalArgumentException("Unsupported SHA-2 length: " + length);
		}
	}

	protected byte[] sha2(int length, InputStream... message) throws IOException {
		byte[][] parts = new byte[message.length][];
		for (int i = 0; i < message.length; i++)
			parts[i] = message[i].readAllBytes();
		return sha2(length, parts);
	}

	/**
	 * The ECDSA hash length in bits for a key length: SHA-256 up to 256 bits, SHA-384 up to 384,
	 * else SHA-512.
	 */
	protected int getEcdsaHashLength(int keyLength) {
		return keyLength <= 256 ? 256 : keyLength <= 384 ? 384 : 512;
	}

	/**
	 * The field size of an EC key or the modulus size of an RSA key, in bits.
	 */
	protected int getKeyLength(Key key) {
		if (key instanceof ECKey)
			return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
		if (key instanceof RSAKey)
			return ((RSAKey) key).getModulus().bitLength();
		throw new IllegalArgumentException("Unsupported key: " + key.getAlgorithm());
	}

	/**
	 * The service implementation of the given type and algorithm from the provider.
	 */
	protected static Object getService(Provider provider, String algorithm, String type, Class<?> expected)
			throws NoSuchAlgorithmException {
		Provider.Service service = provider.getService(type, algorithm);
		if (service == null)
			throw new NoSuchAlgorithmException(type + "." + algorithm + " not available from " + provider.getName());
		Object implementation = service.newInstance(null);
		if (!expected.isInstance(implementation))
			throw new NoSuchAlgorithmException(type + "." + algorithm + " is not a " + expected.getName());
		return implementation;
	}

	public X509Certificate generateCertificate(String issuerDN, PrivateKey caPrivateKey, String signatureAlgorithm,
			String subjectDN, PublicKey publicKey, Date notBefore, Date notAfter, BigInteger serialNumber)
			throws GeneralSecurityException {
		return generateCertificateImpl(issuerDN, caPrivateKey, signatureAlgorithm, subjectDN, publicKey, notBefore,
				notAfter, serialNumber);
	}

	public PrivateKey createPrivateKey(String algorithm, KeySpec keySpec)
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		return getKeyFactory(algorithm).generatePrivate(keySpec);
	}

	public PublicKey createPublicKey(String algorithm, KeySpec keySpec)
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		return getKeyFactory(algorithm).generatePublic(keySpec);
	}

	public ECPublicKey createPublicKey(ECPublicKeySpec keySpec) throws InvalidKeySpecException, NoSuchAlgorithmException {
		return (ECPublicKey) createPublicKey("EC", keySpec);
	}

	public RSAPublicKey createPublicKey(RSAPublicKeySpec keySpec) throws InvalidKeySpecException, NoSuchAlgorithmException {
		return (RSAPublicKey) createPublicKey("RSA", keySpec);
	}

	/**
	 * The public point s * G of the private key.
	 */
	public ECPublicKeySpec derivePublicKey(ECPrivateKeySpec privateKey) {
		return new ECPublicKeySpec(multiply(privateKey, privateKey.getParams().getGenerator()), privateKey.getParams());
	}

	/**
	 * The same curve with another base point (of the same order).
	 */
	public ECParameterSpec deriveECParameters(ECParameterSpec params, ECPoint basepoint) {
		return new ECParameterSpec(params.getCurve(), basepoint, params.getOrder(), params.getCofactor());
	}

	/**
	 * A new key pair derived from the password and a fresh random secret T2.
	 */
	public DerivedKeyPair deriveKeyPair(byte[] password, ECParameterSpec params)
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] t2 = random(32);
		KeyPair keyPair = reconstructDerivedKeyPair(password, t2, params);
		return new DerivedKeyPair((ECPrivateKey) keyPair.getPrivate(), (ECPublicKey) keyPair.getPublic(), t2);
	}

	/**
	 * The key pair of deriveKeyPair: s = SHA-512(T2 | password) mod (n - 1) + 1.
	 */
	public KeyPair reconstructDerivedKeyPair(byte[] password, byte[] t2, ECParameterSpec params)
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		BigInteger order = params.getOrder();
		BigInteger s = new BigInteger(1, sha512(t2, password)).mod(order.subtract(BigInteger.ONE)).add(BigInteger.ONE);
		ECPrivateKeySpec privateKey = new ECPrivateKeySpec(s, params);
		return new KeyPair(createPublicKey(derivePublicKey(privateKey)), createPrivateKey("EC", privateKey));
	}

	public ECPreMultiplication createPreMultiplication(UUID participant, ECPublicKey publicKey)
			throws GeneralSecurityException {
		return new ECPreMultiplication(participant, (ECPublicKey) getCompatibleKey(publicKey));
	}

	public byte[] aesEncrypt(byte[] key, byte[]... message) throws GeneralSecurityException {
		byte[] iv = random(AES_BLOCK_SIZE);
		return aes(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), iv, message, 0, 0, iv);
	}

	public byte[] aesDecrypt(byte[] key, byte[]... message) throws GeneralSecurityException {
		// the IV is the first 16 bytes, which may span several parts
		byte[] iv = new byte[AES_BLOCK_SIZE];
		int index = 0;
		int offset = 0;
		int length = 0;
		while (length < iv.length) {
			if (index >= message.length)
				throw new BadPaddingException("Missing IV");
			int count = Math.min(iv.length - length, message[index].length - offset);
			System.arraycopy(message[index], offset, iv, length, count);
			length += count;
			offset += count;
			if (offset == message[index].length && length < iv.length) {
				index++;
				offset = 0;
			}
		}
		return aes(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv, message, index, offset, null);
	}

	/**
	 * Decrypts the whole stream (AES format of aesEncrypt).
	 */
	public InputStream aesDecrypt(byte[] key, InputStream in) throws GeneralSecurityException, IOException {
		try {
			return new ByteArrayInputStream(aesDecrypt(key, in.readAllBytes()));
		} finally {
			in.close();
		}
	}

	/**
	 * Raw CBC encryption (no padding) with the key's algorithm; a null IV is a zero block.
	 */
	public byte[] encrypt(SecretKey key, IvParameterSpec iv, byte[]... message) throws GeneralSecurityException {
		return cipher(Cipher.ENCRYPT_MODE, key, iv, message);
	}

	/**
	 * Raw CBC decryption (no padding) with the key's algorithm; a null IV is a zero block.
	 */
	public byte[] decrypt(SecretKey key, IvParameterSpec iv, byte[]... message) throws GeneralSecurityException {
		return cipher(Cipher.DECRYPT_MODE, key, iv, message);
	}

	private byte[] cipher(int mode, SecretKey key, IvParameterSpec iv, byte[]... message)
			throws GeneralSecurityException {
		if (iv == null)
			iv = new IvParameterSpec(new byte["AES".equals(key.getAlgorithm()) ? AES_BLOCK_SIZE : 8]);
		CipherEngine cipher = getCipher(mode, key, iv, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : message) {
			byte[] data = cipher.update(part, 0, part.length);
			if (data != null)
				out.write(data, 0, data.length);
		}
		byte[] data = cipher.doFinal(new byte[0], 0, 0);
		if (data != null)
			out.write(data, 0, data.length);
		return out.toByteArray();
	}

	/**
	 * Encrypts for the holder of the public key: ECIES for EC algorithms ("EC", "ECIES"), PKCS#1
	 * for "RSA".
	 */
	public byte[] encrypt(String algorithm, PublicKey publicKey, byte[]... message) throws GeneralSecurityException {
		if (isEC(algorithm))
			return eciesEncrypt((ECPublicKey) publicKey, message);
		if ("RSA".equalsIgnoreCase(algorithm))
			return rsaEncrypt((RSAPublicKey) publicKey, null, message);
		throw new NoSuchAlgorithmException("Unsupported encryption algorithm: " + algorithm);
	}

	public byte[] encrypt(String algorithm, KeySpec publicKey, byte[]... message) throws GeneralSecurityException {
		return encrypt(algorithm, createPublicKey(getKeyAlgorithm(algorithm), publicKey), message);
	}

	/**
	 * Verifies a signature: ECDSA for EC algorithms ("EC", "ECDSA", "SHA256withECDSA"),
	 * SHA256withRSA for "RSA", else the named signature algorithm of the engine.
	 */
	public boolean verify(byte[] signature, String algorithm, PublicKey key, byte[]... message)
			throws GeneralSecurityException {
		if (isEC(algorithm))
			return ecdsaVerify(signature, (ECPublicKey) key, message);
		Signature verifier = getSignature("RSA".equalsIgnoreCase(algorithm) ? "SHA256withRSA" : algorithm);
		verifier.initVerify(key);
		for (byte[] part : message)
			verifier.update(part);
		return verifier.verify(signature);
	}

	public boolean verify(byte[] signature, String algorithm, KeySpec key, byte[]... message)
			throws GeneralSecurityException {
		return verify(signature, algorithm, createPublicKey(getKeyAlgorithm(algorithm), key), message);
	}

	private static boolean isEC(String algorithm) {
		return algorithm.toUpperCase().contains("EC");
	}

	private static String getKeyAlgorithm(String algorithm) {
		return isEC(algorithm) ? "EC" : "RSA";
	}

	public byte[] eciesEncrypt(ECPreMultiplication preMultiplication, byte[]... message) throws GeneralSecurityException {
		return eciesEncrypt(preMultiplication.getPublicKey(), message);
	}

	public byte[] eciesEncrypt(ECPublicKey publicKey, byte[]... message) throws GeneralSecurityException {
		ECParameterSpec params = publicKey.getParams();
		KeyPair ephemeral = generateECKeyPair(params);
		byte[] r = encodeECPoint(((ECPublicKey) ephemeral.getPublic()).getW(), getFieldLength(params));
		byte[] z = ecdh((ECPrivateKey) ephemeral.getPrivate(), publicKey);
		byte[] c = aesEncrypt(eciesKey(z, r, 1), message);
		return concat(r, c, hmac256(eciesKey(z, r, 2), c));
	}

	public byte[] eciesDecrypt(ECPrivateKey privateKey, byte[]... message) throws GeneralSecurityException {
		ECParameterSpec params = privateKey.getParams();
		byte[] data = concat(message);
		int pointLength = 1 + 2 * getFieldLength(params);
		int macLength = 32;
		if (data.length < pointLength + AES_BLOCK_SIZE + macLength)
			throw new BadPaddingException("ECIES message too short");
		byte[] r = Arrays.copyOf(data, pointLength);
		byte[] c = Arrays.copyOfRange(data, pointLength, data.length - macLength);
		ECPublicKey ephemeral = createPublicKey(new ECPublicKeySpec(decodeECPoint(r), params));
		byte[] z = ecdh(privateKey, ephemeral);
		if (!MessageDigest.isEqual(hmac256(eciesKey(z, r, 2), c), Arrays.copyOfRange(data, data.length - macLength, data.length)))
			throw new BadPaddingException("ECIES MAC check failed");
		return aesDecrypt(eciesKey(z, r, 1), c);
	}

	private byte[] eciesKey(byte[] z, byte[] r, int counter) {
		return sha256(z, r, new byte[] { 0, 0, 0, (byte) counter });
	}

	private static int getFieldLength(ECParameterSpec params) {
		return params.getCurve().getField().getFieldSize() + 7 >> 3;
	}

	private static byte[] concat(byte[]... parts) {
		int length = 0;
		for (byte[] part : parts)
			length += part.length;
		byte[] data = new byte[length];
		int offset = 0;
		for (byte[] part : parts) {
			System.arraycopy(part, 0, data, offset, part.length);
			offset += part.length;
		}
		return data;
	}
}
