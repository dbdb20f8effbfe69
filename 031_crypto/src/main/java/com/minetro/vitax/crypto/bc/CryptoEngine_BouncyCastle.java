/*
 * Implements the engine primitives on one BouncyCastle provider object: JCA factories (Cipher,
 * Signature, KeyFactory, KeyAgreement, KeyPairGenerator, certificate building) are always given
 * that object, while hashes, HMAC, PBKDF2 and the retail MAC use the lightweight BouncyCastle
 * classes directly. A single SecureRandom feeds key generation, signing, ECDH and cipher setup.
 * ECDSA signs a digest computed here with the base class helpers, the hash length chosen from the
 * key's field size. Ciphers for the base class's raw CBC and RSA operations are handed out through
 * the nested JceCipher adapter.
 */
package com.minetro.vitax.crypto.bc;

import com.minetro.vitax.crypto.AESWrapper;
import com.minetro.vitax.crypto.CipherEngine;
import com.minetro.vitax.crypto.CryptoEngine;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X962Parameters;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Software engine on the BouncyCastle provider (used as an instance, not registered in the JRE).
 * Only one instance exists, created by getInstance.
 */
public class CryptoEngine_BouncyCastle extends CryptoEngine {

	/**
	 * The single engine, created on the first getInstance call; getInstance is synchronized, so
	 * two threads cannot each create one.
	 */
	private static CryptoEngine_BouncyCastle crypt;

	private final Provider provider = new BouncyCastleProvider();
	/**
	 * Shared by key generation, signing, ECDH, RSA encryption and cipher setup; the base class's
	 * random() also draws from it through getRNG.
	 */
	private final SecureRandom random = new SecureRandom();

	public static synchronized CryptoEngine_BouncyCastle getInstance() {
		if (crypt == null)
			crypt = new CryptoEngine_BouncyCastle();
		return crypt;
	}

	/**
	 * Private, so getInstance is the only way to obtain the engine.
	 */
	private CryptoEngine_BouncyCastle() {
	}

	@Override
	protected String getEngineVersion() {
		// The provider's info string, which the base class logs when it selects the engine.
		return provider.getInfo();
	}

	@Override
	public SecureRandom getRNG() {
		return random;
	}

	@Override
	public KeyFactory getKeyFactory(String algorithm) throws NoSuchAlgorithmException {
		return KeyFactory.getInstance(algorithm, provider);
	}

	@Override
	public Signature getSignature(String algorithm) throws NoSuchAlgorithmException {
		return Signature.getInstance(algorithm, provider);
	}

	@Override
	public CipherEngine getCipher(int mode, Key key, IvParameterSpec iv, boolean wrap) throws GeneralSecurityException {
		String algorithm = key.getAlgorithm();
		// The transformation is chosen by the key's algorithm name, always in CBC without padding
		// for symmetric keys, so callers must supply whole blocks; a key named "3TDES", for
		// example, gets "DESede/CBC/NoPadding".
		String transformation;
		if ("AES".equals(algorithm)) {
			// With wrap, the raw AES-CBC cipher is returned inside an AESWrapper together with
			// mode, key, IV and this engine, without being initialised here.
			if (wrap)
				return new AESWrapper(mode, key, iv, new JceCipher(Cipher.getInstance("AES/CBC/NoPadding", provider)), this);
			transformation = "AES/CBC/NoPadding";
		} else if ("3TDES".equals(algorithm) || "DESede".equals(algorithm)) {
			transformation = "DESede/CBC/NoPadding";
			// Rebuilds the key from its bytes under the name DESede, matching the transformation
			// chosen for both names.
			key = new SecretKeySpec(key.getEncoded(), "DESede");
		} else if ("DES".equals(algorithm)) {
			transformation = "DES/CBC/NoPadding";
		} else if ("RSA".equals(algorithm)) {
			transformation = "RSA/ECB/PKCS1Padding";
			// RSA in ECB mode takes no IV; a null IV makes JceCipher.init use the overload without
			// parameters.
			iv = null;
		} else {
			throw new InvalidKeyException("Unsupported algorithm: " + algorithm);
		}
		CipherEngine cipher = new JceCipher(Cipher.getInstance(transformation, provider));
		// Initialised here, so callers can feed data to the returned cipher at once.
		cipher.init(mode, key, iv, random);
		return cipher;
	}

	@Override
	protected byte[] aes(int mode, SecretKey key, byte[] iv, byte[][] message, int messageOffset, int firstArrayOffset,
			byte[] prefix) throws GeneralSecurityException {
		// PKCS5Padding on the 16-byte AES block is the PKCS#7 padding of the AES format.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", provider);
		cipher.init(mode, key, new IvParameterSpec(iv));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// aesEncrypt passes the IV as prefix, so the output is IV then cipher text; aesDecrypt
		// passes null.
		write(out, prefix);
		for (int i = messageOffset; i < message.length; i++) {
			// Skips the IV bytes aesDecrypt already read: for parts of 10 and 40 bytes the IV
			// takes all 10 and 6 more, so this starts at part 1, offset 6.
			int offset = i == messageOffset ? firstArrayOffset : 0;
			write(out, cipher.update(message[i], offset, message[i].length - offset));
		}
		// When decrypting, a last block without valid padding fails here with BadPaddingException.
		write(out, cipher.doFinal());
		return out.toByteArray();
	}

	@Override
	public byte[] calculateRetailMac(SecretKey key, byte[]... message) throws GeneralSecurityException {
		// Padding method 2 of ISO 9797-1 is the ISO 7816-4 padding: a byte 0x80, then zero bytes
		// up to the block end.
		ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine(), new ISO7816d4Padding());
		try {
			mac.init(new KeyParameter(key.getEncoded()));
		} catch (IllegalArgumentException exn) {
			// A key length the MAC does not accept surfaces as a checked key error instead of an
			// unchecked one.
			throw new InvalidKeyException(exn.getMessage());
		}
		for (byte[] part : message)
			mac.update(part, 0, part.length);
		// The MAC has the DES block length, 8 bytes.
		byte[] result = new byte[mac.getMacSize()];
		mac.doFinal(result, 0);
		return result;
	}

	@Override
	public ECParameterSpec createECParameters(String name) throws GeneralSecurityException {
		// Accepts a curve name or a dotted OID string; an unknown one gives null.
		ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(name);
		if (spec == null)
			throw new InvalidAlgorithmParameterException("Unknown curve: " + name);
		// Converted to a JCA parameter spec that still carries the curve name.
		return new ECNamedCurveSpec(spec.getName(), spec.getCurve(), spec.getG(), spec.getN(), spec.getH(), spec.getSeed());
	}

	@Override
	public ECParameterSpec createECParameters(byte[] encoded, String format) throws GeneralSecurityException {
		try {
			// The X9.62 value holds either a curve OID, which goes back through the name lookup as
			// its dotted string, or explicit parameters, converted directly.
			X962Parameters params = X962Parameters.getInstance(encoded);
			if (params.isNamedCurve())
				return createECParameters(ASN1ObjectIdentifier.getInstance(params.getParameters()).getId());
			return EC5Util.convertToSpec(X9ECParameters.getInstance(params.getParameters()));
		} catch (IllegalArgumentException exn) {
			// The format string appears only in this message.
			throw new InvalidAlgorithmParameterException("Cannot decode EC parameters (" + format + "): " + exn.getMessage());
		}
	}

	@Override
	protected ECPoint multiply(ECPrivateKeySpec privateKey, ECPoint point) {
		// The JCA curve and point are converted to BouncyCastle form and multiplied by s;
		// normalize gives affine coordinates before converting back.
		ECCurve curve = EC5Util.convertCurve(privateKey.getParams().getCurve());
		return EC5Util.convertPoint(EC5Util.convertPoint(curve, point).multiply(privateKey.getS()).normalize());
	}

	@Override
	public byte[] ecdh(ECPrivateKey privateKey, ECPublicKey publicKey) throws GeneralSecurityException {
		// A new KeyAgreement for each call; two-party ECDH has a single phase, hence doPhase with
		// lastPhase true.
		KeyAgreement agreement = KeyAgreement.getInstance("ECDH", provider);
		agreement.init(privateKey, random);
		agreement.doPhase(publicKey, true);
		return agreement.generateSecret();
	}

	@Override
	public byte[] ecdsaSign(ECPrivateKey key, byte[]... message) throws InvalidKeyException, SignatureException {
		// NONEwithECDSA signs the bytes as given, so the hash is computed here by field size: 256
		// bits gives SHA-256, 384 gives SHA-384, 521 gives SHA-512.
		Signature signer = getECDSA();
		signer.initSign(key, random);
		signer.update(sha2(getEcdsaHashLength(getKeyLength(key)), message));
		return signer.sign();
	}

	@Override
	public boolean ecdsaVerify(byte[] signature, ECPublicKey key, byte[]... message)
			throws InvalidKeyException, SignatureException {
		Signature verifier = getECDSA();
		verifier.initVerify(key);
		// The same hash choice as ecdsaSign, taken from the public key's field size, so both ends
		// of one key pair hash alike.
		verifier.update(sha2(getEcdsaHashLength(getKeyLength(key)), message));
		return verifier.verify(signature);
	}

	/**
	 * ECDSA over a digest computed beforehand, DER encoded signature.
	 */
	private Signature getECDSA() {
		try {
			// A lookup failure on the fixed provider becomes unchecked, keeping the throws clauses
			// of sign and verify to key and signature errors.
			return getSignature("NONEwithECDSA");
		} catch (NoSuchAlgorithmException exn) {
			throw new IllegalStateException(exn);
		}
	}

	@Override
	public KeyPair generateECKeyPair(ECParameterSpec params) throws InvalidAlgorithmParameterException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", provider);
			generator.initialize(params, random);
			return generator.generateKeyPair();
		} catch (NoSuchAlgorithmException exn) {
			throw new IllegalStateException(exn);
		}
	}

	@Override
	public byte[] hmac256(byte[] key, byte[]... message) throws GeneralSecurityException {
		// The output is 32 bytes, the MAC length eciesDecrypt splits off.
		HMac mac = new HMac(new SHA256Digest());
		mac.init(new KeyParameter(key));
		for (byte[] part : message)
			mac.update(part, 0, part.length);
		byte[] result = new byte[mac.getMacSize()];
		mac.doFinal(result, 0);
		return result;
	}

	@Override
	public byte[] pbkdf2(char[] password, byte[] salt, int iterations, int keyLength) {
		PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
		// The password enters as UTF-8 bytes, unlike the UTF-16 of password2bytes.
		generator.init(new String(password).getBytes(StandardCharsets.UTF_8), salt, iterations);
		// keyLength is in bytes, the generator takes bits: 32 bytes asks for 256 bits.
		return ((KeyParameter) generator.generateDerivedParameters(keyLength * 8)).getKey();
	}

	@Override
	public byte[] rsaEncrypt(RSAPublicKey publicKey, String padding, byte[]... message) throws GeneralSecurityException {
		String transformation;
		// Null or empty means PKCS#1, which is what encrypt(String, ...) passes for "RSA".
		if (padding == null || padding.isEmpty() || padding.equalsIgnoreCase("PKCS1") || padding.equalsIgnoreCase("PKCS#1"))
			transformation = "RSA/ECB/PKCS1Padding";
		else if (padding.equalsIgnoreCase("OAEP"))
			transformation = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";
		else if (padding.equalsIgnoreCase("none") || padding.equalsIgnoreCase("raw"))
			transformation = "RSA/ECB/NoPadding";
		else
			throw new NoSuchPaddingException(padding);
		Cipher cipher = Cipher.getInstance(transformation, provider);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey, random);
		// The parts are encrypted together as one RSA block, the output coming from doFinal, so
		// their total length must fit the modulus with its padding.
		for (byte[] part : message)
			cipher.update(part);
		return cipher.doFinal();
	}

	@Override
	public byte[] sha256(byte[]... message) {
		return digest(new SHA256Digest(), message);
	}

	@Override
	public byte[] sha384(byte[]... message) {
		return digest(new SHA384Digest(), message);
	}

	@Override
	public byte[] sha512(byte[]... message) {
		return digest(new SHA512Digest(), message);
	}

	@Override
	protected X509Certificate generateCertificateImpl(String issuerDN, PrivateKey caPrivateKey, String signatureAlgorithm,
			String subjectDN, PublicKey publicKey, Date notBefore, Date notAfter, BigInteger serialNumber)
			throws GeneralSecurityException {
		// The issuer and subject strings are parsed as X.500 names; the certificate is signed by
		// the CA key with the named signature algorithm on this provider.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuerDN), serialNumber,
				notBefore, notAfter, new X500Name(subjectDN), publicKey);
		try {
			return new JcaX509CertificateConverter().setProvider(provider).getCertificate(
					builder.build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider(provider).build(caPrivateKey)));
		} catch (OperatorCreationException exn) {
			// Builder errors are rethrown as GeneralSecurityException, matching the method's
			// declared exception.
			throw new GeneralSecurityException(exn.getMessage(), exn);
		}
	}

	private static byte[] digest(Digest digest, byte[]... message) {
		// Each caller passes a new digest, so no state carries over between calls.
		for (byte[] part : message)
			digest.update(part, 0, part.length);
		byte[] result = new byte[digest.getDigestSize()];
		digest.doFinal(result, 0);
		return result;
	}

	private static void write(ByteArrayOutputStream out, byte[] data) {
		// Cipher.update may return null when no whole block is ready yet.
		if (data != null)
			out.write(data, 0, data.length);
	}

	/**
	 * A JCE cipher as CipherEngine.
	 */
	private static final class JceCipher implements CipherEngine {
		private final Cipher cipher;

		JceCipher(Cipher cipher) {
			this.cipher = cipher;
		}

		@Override
		public void init(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
				throws InvalidKeyException, InvalidAlgorithmParameterException {
			// A null spec, as getCipher sets for RSA, selects the init overload without
			// parameters.
			if (params == null)
				cipher.init(mode, key, random);
			else
				cipher.init(mode, key, params, random);
		}

		@Override
		public byte[] update(byte[] input, int inputOffset, int inputLen) {
			return cipher.update(input, inputOffset, inputLen);
		}

		@Override
		public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
				throws ShortBufferException {
			return cipher.update(input, inputOffset, inputLen, output, outputOffset);
		}

		@Override
		public byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws GeneralSecurityException {
			return cipher.doFinal(input, inputOffset, inputLen);
		}

		@Override
		public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
				throws GeneralSecurityException {
			return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
		}
	}
}
