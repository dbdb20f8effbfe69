/*
 * Bridges the project's CryptoEngine API to a native OpenSSL library reached through JNI, and also
 * exposes the same engine to the JCE as a registered Provider. getInstance builds one shared
 * engine: it registers the provider first, then the private constructor loads the native library
 * and logs its version. Most public methods do one of three things: pass work to the provider
 * through the standard getInstance factories, build local Cipher, Digest or RSACipher objects, or
 * call a native_ method directly. Keys from other providers are rebuilt as native keys by
 * getCompatibleKey before native operations use them. The static provider field and the
 * libraryInitialized flag are shared by every caller.
 */
package com.minetro.vitax.crypto.openssl;

import com.minetro.vitax.crypto.AESWrapper;
import com.minetro.vitax.crypto.CipherEngine;
import com.minetro.vitax.crypto.CryptoEngine;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.X509Principal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends CryptoEngine and supplies native-backed implementations; the constructor is private, so
 * instances come only from getInstance.
 */
public class CryptoEngine_OpenSSL extends CryptoEngine {
    private static final Logger LOG = LoggerFactory.getLogger(CryptoEngine_OpenSSL.class);

    /**
     * Guards creation of crypt and provider. The volatile fields let the unlocked null check in
     * getInstance see a fully built engine.
     */
    private static final Object singletonLock = new Object();
    private static volatile CryptoEngine_OpenSSL crypt;
    private static volatile Provider provider;
    public static boolean LOCK_NATIVE_KEYS = true;

    /**
     * Uses double-checked locking: the outer check skips the lock once crypt is set, and the inner
     * check stops a thread that waited on the lock from building a second engine. Provider
     * registration runs before the engine is constructed, and a failed registration is only
     * logged.
     */
    public static CryptoEngine_OpenSSL getInstance() {
        // Singleton
        if (crypt == null) {
            synchronized (singletonLock) {
                if (crypt == null) {
                    // JCE provider backed by this engine
                    provider = new Provider_OpenSSL();

                    // Register provider in the JRE
                    try {
                        // Register as most preferred if requested, otherwise
                        // as lowest
                        Integer position = AccessController.doPrivileged(new PrivilegedAction<Integer>() {
                            @Override
                            public Integer run() {
                                // Reads the preference inside doPrivileged so that the property
                                // read and the provider installation run with this code's own
                                // permissions under a security manager. insertProviderAt and
                                // addProvider return the assigned position, or -1 when a provider
                                // of that name is already installed, and that value is what the
                                // log line shows.
                                String preferredProvider =
                                        System.getProperty("com.jalmenex.life.crypto.preferred.provider");

                                // A case-insensitive match of "OpenSSL" puts the provider first,
                                // so JCE getInstance calls that name no provider resolve here. Any
                                // other value, including an unset property, appends the provider
                                // last.
                                if ("OpenSSL".equalsIgnoreCase(preferredProvider)) {
                                    return Security.insertProviderAt(provider, 1);
                                }

                                return Security.addProvider(provider);
                            }
                        });

                        // Success!
                        LOG.info("Provider registered successfully at position {}: {}", position,
                                provider.getInfo());
                        // Lists every installed provider in order, only at debug level, to show
                        // where this one landed.
                        if (LOG.isDebugEnabled()) {
                            for (Provider p : Security.getProviders()) {
                                LOG.debug("  - " + p.getInfo());
                            }
                        }
                    } catch (Exception exn) {
                        // Failed to register provider -- that's fine, simply roll
                        // with it then
                        LOG.warn("Failed to register JCE provider: {}", exn.toString());
                    }

                    // Built even when registration failed. The provider object is still assigned,
                    // and the methods below pass it explicitly rather than looking it up by name.
                    crypt = new CryptoEngine_OpenSSL();
                }
            }
        }

        return crypt;
    }

    // Local instance
    private SecureRandom random = null;

    /**
     * Set once a native library load succeeds and never reset, so later initLibrary calls skip all
     * searching.
     */
    static boolean libraryInitialized = false;

    /**
     * Tries a library bundled as a class resource first, chosen by OS and bit size, then falls
     * back to System.loadLibrary searching java.library.path. On Android no resource is looked up,
     * so only the fallback runs. Failures are swallowed and false is returned, so the first native
     * call then raises UnsatisfiedLinkError.
     */
    static boolean initLibrary() {
        if (!libraryInitialized) {
            // Android or Windows?
            String runtime = System.getProperty("java.runtime.name", "Unknown runtime");
            String os = System.getProperty("os.name", "");
            String arch = System.getProperty("os.arch", "");

            LOG.debug("Looking for native OpenSSL CryptoEngine on {} ({}, {})...", runtime, os,
                    arch);
            URL nativeLibrary = null;
            // "win" is matched anywhere in the lower-cased OS name and is tested before "mac"; a
            // name matching neither is treated as Linux. For example, "Windows 10" on a 64-bit JVM
            // resolves windows/CryptoEngine_OpenSSL_win64.dll relative to this class's package.
            if (!runtime.toLowerCase().contains("android")) {
                if (os.toLowerCase().contains("win")) {
                    // Windows
                    nativeLibrary = CryptoEngine_OpenSSL.class.getResource(
                            "windows/CryptoEngine_OpenSSL_win" + getBitSize() + ".dll");
                } else if (os.toLowerCase().contains("mac")) {
                    // OSX
                    nativeLibrary = CryptoEngine_OpenSSL.class
                            .getResource("mac/libCryptoEngine_OpenSSL.jnilib");
                } else {
                    nativeLibrary = CryptoEngine_OpenSSL.class.getResource(
                            "linux/libCryptoEngine_OpenSSL_linux" + getBitSize() + ".so");
                }
            }

            // ** Load native library **
            if (nativeLibrary != null) {
                // getResource returns null when the file is not packaged, and that case goes
                // straight to the system search below.
                loadLibrary(nativeLibrary);
            }

            // Try automatic search
            if (!libraryInitialized) {
                // Reached when no bundled file was found or NativeLibrary.load reported failure.
                // Catching Throwable is needed because UnsatisfiedLinkError is an Error, not an
                // Exception.
                try {
                    System.loadLibrary("CryptoEngine_OpenSSL");
                    libraryInitialized = true;
                } catch (Throwable e) {
                    // We will let this fail at a later stage instead then
                }
            }
        }

        return libraryInitialized;
    }

    /**
     * Sets the flag only when NativeLibrary.load reports success, which leaves the system search
     * in initLibrary as the next attempt.
     */
    private static void loadLibrary(URL nativeLibrary) {
        if (NativeLibrary.load(nativeLibrary)) {
            libraryInitialized = true;
        }
    }

    /**
     * Prefers the numeric data-model property. If that property is absent or not a number, os.arch
     * "x86" maps to 32 and "x64" or "amd64" to 64. For example, a data model of "64" yields 64,
     * but with no data model an os.arch of "aarch64" matches none of the three names and yields
     * 32.
     */
    private static int getBitSize() {

        // On Java, we can use "sun.arch.data.model" to get the bit size
        String model = System.getProperty("sun.arch.data.model");
        if (model != null) {
            try {
                return Integer.parseInt(model);
            } catch (Exception e) {
                // Ignored
            }
        }

        // Otherwise fall back to "os.arch" to get the bit size
        String arch = System.getProperty("os.arch");
        if (arch != null) {
            if (arch.equalsIgnoreCase("x86")) {
                return 32;
            }
            if (arch.equalsIgnoreCase("x64")) {
                return 64;
            }
            if (arch.equalsIgnoreCase("amd64")) {
                return 64;
            }
        }

        // Unknown, we can assume 32
        return 32;
    }

    /**
     * Loads the library before the first native call. If loading failed, native_getVersion throws
     * UnsatisfiedLinkError here; it propagates out of getInstance and leaves crypt null, so a
     * later getInstance call tries again.
     */
    private CryptoEngine_OpenSSL() {
        // Initialize library
        initLibrary();

        LOG.info("Native OpenSSL Library loaded: {} {}", native_getVersion(),
                native_getArchitecture());
    }

    protected String getEngineVersion() {
        return native_getVersion();
    }

    public String getArchitecture() {
        return native_getArchitecture();
    }

    /**
     * Created lazily on first use and then reused. It asks this engine's provider for its "SSLEay"
     * SecureRandom and, if that lookup fails, logs the error and keeps the platform default
     * SecureRandom instead.
     */
    public SecureRandom getRNG() {
        if (this.random == null) {
            try {
                this.random = SecureRandom.getInstance("SSLEay", getProvider());
            } catch (Exception exn) {
                LOG.error(exn.getMessage(), exn);
                this.random = new SecureRandom();
            }
        }
        return this.random;
    }

    /**
     * The factory methods below all pin the lookup to this engine's provider. They therefore throw
     * NoSuchAlgorithmException for algorithms it lacks rather than falling back to other installed
     * providers.
     */
    public KeyFactory getKeyFactory(String algorithm) throws NoSuchAlgorithmException {
        return KeyFactory.getInstance(algorithm, getProvider());
    }

    public MessageDigest getDigest(String algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm, getProvider());
    }

    /**
     * Takes the provider's Mac service directly instead of calling javax.crypto.Mac.getInstance,
     * then wraps it through the protected Mac(MacSpi, Provider, String) constructor using an empty
     * anonymous subclass.
     */
    public javax.crypto.Mac getMac(String algorithm) throws NoSuchAlgorithmException {
        Mac macSpi = (Mac) getService(getProvider(), algorithm, "Mac", Mac.class);
        // Anonymous implementation to make protected constructor public
        return new javax.crypto.Mac(macSpi, getProvider(), macSpi.getName()) {
        };
    }

    public Signature getSignature(String algorithm) throws NoSuchAlgorithmException {
        return Signature.getInstance(algorithm, getProvider());
    }

    public javax.crypto.Cipher getCipher(String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        return javax.crypto.Cipher.getInstance(algorithm, getProvider());
    }

    /**
     * Checks key, IV and message, then hands the key's raw encoded bytes to native_aes. Only
     * Cipher.ENCRYPT_MODE (1) selects encryption; any other mode, such as DECRYPT_MODE (2), is
     * passed as decryption. The offsets and prefix go through unchanged, and empty chunks inside a
     * non-empty message array are not checked here.
     */
    protected byte[] aes(int mode, SecretKey key, byte[] iv, byte[][] message, int messageOffset,
            int firstArrayOffset, byte[] prefix) throws GeneralSecurityException {
        if (key == null) {
            throw new IllegalArgumentException("Missing key");
        }
        if (iv == null) {
            throw new IllegalArgumentException("Missing IV");
        }
        if (message == null || message.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }
        return native_aes(mode == javax.crypto.Cipher.ENCRYPT_MODE, key.getEncoded(), iv, message, messageOffset,
                firstArrayOffset, prefix);
    }

    /**
     * Only the message is checked. The key is read with getEncoded, so a null key raises
     * NullPointerException.
     */
    public byte[] aesDecryptSingleBlock(SecretKey key, byte[] message)
            throws GeneralSecurityException {
        if (message == null || message.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }
        return native_aesSingleBlock(false, key.getEncoded(), message);
    }

    /**
     * Same checks as aesDecryptSingleBlock, with the encrypt flag set to true.
     */
    public byte[] aesEncryptSingleBlock(SecretKey key, byte[] message)
            throws GeneralSecurityException {
        if (message == null || message.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }
        return native_aesSingleBlock(true, key.getEncoded(), message);
    }

    /**
     * Passes a null IV to native_retailMac. The varargs chunks reach native code as one byte[][]
     * without being concatenated.
     */
    public byte[] calculateRetailMac(SecretKey key, byte[]... message)
            throws GeneralSecurityException {
        if (message == null || message.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }
        return native_retailMac(key.getEncoded(), null, message);
    }

    /**
     * Converts both keys with getCompatibleKey, and each must end up as an OpenSSLKey because
     * native_createCertificate takes only that type. The provider's Signature service for the
     * given name is looked up only to read its digest's algorithm identifier. The distinguished
     * names are encoded through Bouncy Castle's X509Principal, and the validity dates are sent as
     * epoch milliseconds from Date.getTime.
     */
    protected java.security.cert.X509Certificate generateCertificateImpl(String issuerDN,
            PrivateKey caPrivateKey, String signatureAlgorithm, String subjectDN,
            PublicKey publicKey, Date notBefore, Date notAfter, BigInteger serialNumber)
                    throws GeneralSecurityException {
        // Check public key
        publicKey = (PublicKey) getCompatibleKey(publicKey);
        if (!(publicKey instanceof OpenSSLKey)) {
            throw new InvalidKeyException("The public key is not compatible with this engine");
        }

        // Check private key
        caPrivateKey = (PrivateKey) getCompatibleKey(caPrivateKey);
        if (!(caPrivateKey instanceof OpenSSLKey)) {
            throw new InvalidKeyException(
                    "The CA private key is not compatible with this engine");
        }

        // Get digest algorithm
        OpenSSLSignature signer = (OpenSSLSignature) getService(getProvider(), signatureAlgorithm,
                "Signature", OpenSSLSignature.class);

        // Create certificate using native call
        return native_createCertificate(new X509Principal(issuerDN).getEncoded(),
                (OpenSSLKey) caPrivateKey, signer.getDigest().getAlgorithm(),
                new X509Principal(subjectDN).getEncoded(), (OpenSSLKey) publicKey,
                notBefore.getTime(), notAfter.getTime());
    }

    /**
     * Rejects null explicitly before the native call; the bytes are otherwise parsed entirely by
     * native code.
     */
    public Certificate readCertificate(byte[] certificate) throws CertificateException {
        // Check input
        if (certificate == null) {
            throw new NullPointerException();
        }

        // Native call
        return native_readCertificate(certificate);
    }

    /**
     * Curve lookup by name happens entirely in native code.
     */
    public ECParameterSpec createECParameters(String name) throws GeneralSecurityException {
        // Method implemented natively
        return native_createECParameters(name);
    }

    /**
     * The format string is passed through unchanged for native code to interpret alongside the
     * encoded bytes.
     */
    public ECParameterSpec createECParameters(byte[] encoded, String format)
            throws GeneralSecurityException {
        return native_decodeECParameters(encoded, format);
    }

    /**
     * Multiplies the point by the private scalar S, using the curve taken from the key spec's
     * parameters.
     */
    protected ECPoint multiply(ECPrivateKeySpec privateKey, ECPoint point) {
        // Method implemented natively
        return native_ecMultiply(privateKey.getParams(), privateKey.getS(), point);
    }

    /**
     * Converts both keys to native EC key classes first, so plain JCE EC keys also work; the
     * derivation itself runs on the converted private key.
     */
    public byte[] ecdh(ECPrivateKey privateKey, ECPublicKey publicKey)
            throws GeneralSecurityException {
        // Verify keys
        ECKeyPair.PrivateKey ecPrivateKey =
                (ECKeyPair.PrivateKey) getCompatibleKey(privateKey);
        ECKeyPair.PublicKey ecPublicKey = (ECKeyPair.PublicKey) getCompatibleKey(publicKey);

        // Derive (symmetrical digest) "shared secret"
        return ecPrivateKey.ecdh(ecPublicKey);
    }

    /**
     * Hashes locally with SHA-2 at an output length that getEcdsaHashLength picks from the key
     * length, then signs only that digest. The key length is read from the caller's key, not the
     * converted one. The other three ECDSA methods follow the same steps.
     */
    public byte[] ecdsaSign(ECPrivateKey key, byte[]... message)
            throws InvalidKeyException, SignatureException {
        // Verify key
        ECKeyPair.PrivateKey ecKey = (ECKeyPair.PrivateKey) getCompatibleKey(key);

        // Do local digest with a hash length matching the key size
        int keyLength = getKeyLength(key);
        return ecKey.sign(sha2(getEcdsaHashLength(keyLength), message));
    }

    /**
     * Same steps as the byte-array form, but each stream is read for the digest, so the streams
     * are consumed and IOException can arise before signing.
     */
    public byte[] ecdsaSign(ECPrivateKey key, InputStream... message)
            throws InvalidKeyException, SignatureException, IOException {
        // Verify key
        ECKeyPair.PrivateKey ecKey = (ECKeyPair.PrivateKey) getCompatibleKey(key);

        // Do local digest with a hash length matching the key size
        int keyLength = getKeyLength(key);
        return ecKey.sign(sha2(getEcdsaHashLength(keyLength), message));
    }

    /**
     * Recomputes the digest with the same length rule as ecdsaSign, so a signature is checked
     * against a hash of matching length.
     */
    public boolean ecdsaVerify(byte[] signature, ECPublicKey key, byte[]... message)
            throws InvalidKeyException, SignatureException {
        // Verify key
        ECKeyPair.PublicKey ecKey = (ECKeyPair.PublicKey) getCompatibleKey(key);

        // Do local digest with a hash length matching the key size
        int keyLength = getKeyLength(key);
        return ecKey.verify(signature, sha2(getEcdsaHashLength(keyLength), message));
    }

    /**
     * Stream variant of ecdsaVerify; the streams are read fully before the native verify.
     */
    public boolean ecdsaVerify(byte[] signature, ECPublicKey key,
            InputStream... message) throws InvalidKeyException, SignatureException, IOException {
        // Verify key
        ECKeyPair.PublicKey ecKey = (ECKeyPair.PublicKey) getCompatibleKey(key);

        // Do local digest with a hash length matching the key size
        int keyLength = getKeyLength(key);
        return ecKey.verify(signature, sha2(getEcdsaHashLength(keyLength), message));
    }

    /**
     * Key generation for the given curve runs in native code.
     */
    public KeyPair generateECKeyPair(ECParameterSpec params) throws InvalidAlgorithmParameterException {
        // Method implemented natively
        return native_generateECKeyPair(params);
    }

    /**
     * Picks the cipher from the key's algorithm name, matched exactly and case-sensitively against
     * "AES", "3TDES" or "RSA". AES and 3TDES require a SecretKey. With wrap set, AES returns an
     * AESWrapper built from mode, key, IV, an uninitialised Cipher.AES and this engine; otherwise
     * the cipher is initialised here with the engine RNG. RSA always uses PKCS1_PADDING, and any
     * other name throws InvalidKeyException.
     */
    public CipherEngine getCipher(int mode, Key key, IvParameterSpec iv, boolean wrap)
            throws GeneralSecurityException {
        String algorithm = key.getAlgorithm();
        if (algorithm == null) {
            throw new InvalidKeyException("Missing algorithm spec in key");
        }

        if ("AES".equals(algorithm)) {
            // Check key
            if (!(key instanceof SecretKey)) {
                throw new InvalidKeyException();
            }

            if (wrap) {
                CipherEngine c = new Cipher.AES();
                return new AESWrapper(mode, key, iv, c, this);
            } else {
                CipherEngine c = new Cipher.AES();
                c.init(mode, key, iv, getRNG());
                return c;
            }
        } else if ("3TDES".equals(algorithm)) {
            if (!(key instanceof SecretKey)) {
                throw new InvalidKeyException();
            }

            CipherEngine c = new Cipher.TDES();
            c.init(mode, key, iv, getRNG());
            return c;
        } else if ("RSA".equals(algorithm)) {
            CipherEngine c = new RSACipher.PKCS1_PADDING();
            c.init(mode, key, iv, getRNG());
            return c;
        } else {
            throw new InvalidKeyException("Unsupported algorithm: " + algorithm);
        }
    }

    /**
     * Returns the static provider shared by all callers; getInstance sets it before any engine
     * exists.
     */
    private Provider getProvider() {
        return provider;
    }

    /**
     * The three HMAC variants differ only in their native entry point. The key is raw bytes, and
     * the message chunks are passed to native code as one array.
     */
    public byte[] hmac1(byte[] key, byte[]... message)
            throws GeneralSecurityException {
        return native_hmac1(key, message);
    }

    public byte[] hmac256(byte[] key, byte[]... message)
            throws GeneralSecurityException {
        return native_hmac256(key, message);
    }

    public byte[] hmac512(byte[] key, byte[]... message)
            throws GeneralSecurityException {
        return native_hmac512(key, message);
    }

    /**
     * Creates a fresh Digest object per call, so no digest state is shared between calls or
     * threads.
     */
    public byte[] md5(byte[]... message) {
        return new Digest.MD5().digest(message);
    }

    public byte[] sha1(byte[]... message) {
        return new Digest.SHA1().digest(message);
    }

    /**
     * Key generation with the requested key size happens natively.
     */
    public KeyPair generateRSAKeyPair(int keySize) throws InvalidAlgorithmParameterException {
        // Method implemented natively
        return native_generateRSAKeyPair(keySize);
    }

    public KeyPair generateDSAKeyPair(int keySize) throws InvalidAlgorithmParameterException {
        // Method implemented natively
        return native_generateDSAKeyPair(keySize);
    }

    /**
     * Maps padding names case-insensitively. Null, empty, "PKCS1" or "PKCS#1" give PKCS1_PADDING;
     * "OAEP" gives OAEP_PADDING; "none" or "raw" give NO_PADDING; anything else throws
     * NoSuchPaddingException. For example, "pkcs#1" selects PKCS1_PADDING.
     */
    private RSACipher getRsaCipher(String padding) throws NoSuchPaddingException {
        if (padding == null || padding.length() == 0 || padding.equalsIgnoreCase("PKCS1")
                || padding.equalsIgnoreCase("PKCS#1")) {
            return new RSACipher.PKCS1_PADDING();
        } else if (padding.equalsIgnoreCase("OAEP")) {
            return new RSACipher.OAEP_PADDING();
        } else if (padding.equalsIgnoreCase("none") || padding.equalsIgnoreCase("raw")) {
            return new RSACipher.NO_PADDING();
        }
        throw new NoSuchPaddingException();
    }

    /**
     * Every chunk but the last goes through update, and the last goes through doFinal, whose
     * result alone is returned. At least one chunk is needed because the last element is read
     * unconditionally. The IV is null and the engine RNG is passed in.
     */
    public byte[] rsaDecrypt(RSAPrivateKey privateKey, String padding,
            byte[]... message) throws GeneralSecurityException {
        RSACipher cipher = getRsaCipher(padding);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, privateKey, null, getRNG());
        for (int i = 0; i < message.length - 1; ++i) {
            cipher.update(message[i], 0, message[i].length);
        }
        return cipher.doFinal(message[message.length - 1], 0, message[message.length - 1].length);
    }

    /**
     * Same chunk handling as rsaDecrypt, using the public key in encrypt mode. For a single chunk
     * the loop runs zero times and doFinal does all the work.
     */
    public byte[] rsaEncrypt(RSAPublicKey publicKey, String padding, byte[]... message)
            throws GeneralSecurityException {
        RSACipher cipher = getRsaCipher(padding);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, publicKey, null, getRNG());
        for (int i = 0; i < message.length - 1; ++i) {
            cipher.update(message[i], 0, message[i].length);
        }
        return cipher.doFinal(message[message.length - 1], 0, message[message.length - 1].length);
    }

    public byte[] sha224(byte[]... message) {
        return new Digest.SHA224().digest(message);
    }

    public byte[] sha224(InputStream... message) throws IOException {
        return new Digest.SHA224().digest(message);
    }

    public byte[] sha256(byte[]... message) {
        return new Digest.SHA256().digest(message);
    }

    public byte[] sha256(InputStream... message) throws IOException {
        return new Digest.SHA256().digest(message);
    }

    public byte[] sha384(byte[]... message) {
        return new Digest.SHA384().digest(message);
    }

    public byte[] sha384(InputStream... message) throws IOException {
        return new Digest.SHA384().digest(message);
    }

    public byte[] sha512(byte[]... message) {
        return new Digest.SHA512().digest(message);
    }

    public byte[] sha512(InputStream... message) throws IOException {
        return new Digest.SHA512().digest(message);
    }

    /**
     * digestLength is passed to the SHA3 digest constructor, which chooses the output variant for
     * each call.
     */
    public byte[] sha3(int digestLength, byte[]... message) {
        return new Digest.SHA3(digestLength).digest(message);
    }

    public byte[] sha3(int digestLength, InputStream... message) throws IOException {
        return new Digest.SHA3(digestLength).digest(message);
    }

    /**
     * Without an IV, a new 8-byte array, zero-filled by Java, is used to match the 8-byte DES
     * block. The whole message array goes to native_tdes with zero offsets and no prefix.
     */
    public byte[] tdesDecrypt(SecretKey key, IvParameterSpec iv, byte[]... message)
            throws GeneralSecurityException {
        // Check input
        if (message == null || message.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }

        byte[] ivData;
        if (iv != null) {
            ivData = iv.getIV();
        } else {
            ivData = new byte[8];
        }

        // Use CryptoEngine_OpenSSL to do the API call
        byte[] decrypted =
                native_tdes(false, key.getEncoded(), ivData, message, 0, 0, null);
        return decrypted;
    }

    /**
     * Encryption counterpart of tdesDecrypt, with the same input check and IV default.
     */
    public byte[] tdesEncrypt(SecretKey key, IvParameterSpec iv, byte[]... message)
            throws GeneralSecurityException {
        // Check input
        if (message == null || message.length == 0) {
            throw new IllegalArgumentException("Missing message data");
        }

        byte[] ivData;
        if (iv != null) {
            ivData = iv.getIV();
        } else {
            ivData = new byte[8];
        }

        // Use CryptoEngine_OpenSSL to do the API call
        return native_tdes(true, key.getEncoded(), ivData, message, 0, 0, null);
    }

    /**
     * Rebuilds keys from other providers as native keys, passing only the relevant parts and null
     * for the rest. EC keys give the point W or the scalar S together with the curve parameters,
     * and DSA keys give Y or X with P, Q and G. OpenSSLKey instances pass through untouched, and
     * anything unmatched goes to the superclass.
     */
    @Override
    protected Key getCompatibleKey(Key key) {
        if (key instanceof OpenSSLKey) {
            return key;
        } else if (key instanceof ECPrivateKey) {
            KeyPair ecKey = native_createEcKey(null, ((ECPrivateKey) key).getS(),
                    ((ECPrivateKey) key).getParams());
            return ecKey.getPrivate();
        } else if (key instanceof ECPublicKey) {
            KeyPair ecKey = native_createEcKey(((ECPublicKey) key).getW(), null,
                    ((ECPublicKey) key).getParams());
            return ecKey.getPublic();
        } else if (key instanceof DSAPrivateKey) {
            DSAPrivateKey dsaKey = (DSAPrivateKey) key;
            KeyPair keyPair = native_createDsaKey(null, dsaKey.getX(),
                    dsaKey.getParams().getP(), dsaKey.getParams().getQ(),
                    dsaKey.getParams().getG());
            return keyPair.getPrivate();
        } else if (key instanceof DSAPublicKey) {
            DSAPublicKey dsaKey = (DSAPublicKey) key;
            KeyPair keyPair = native_createDsaKey(dsaKey.getY(), null,
                    dsaKey.getParams().getP(), dsaKey.getParams().getQ(),
                    dsaKey.getParams().getG());
            return keyPair.getPublic();
        } else if (key instanceof RSAPrivateCrtKey) {
            // Must be tested before RSAPrivateKey, which it extends. A CRT key keeps its public
            // exponent and primes P and Q, while a plain private key below sends only the private
            // exponent and modulus.
            RSAPrivateCrtKey rsaKey = (RSAPrivateCrtKey) key;
            KeyPair keyPair = native_createRsaKey(rsaKey.getPublicExponent(),
                    rsaKey.getPrivateExponent(), rsaKey.getModulus(), rsaKey.getPrimeP(),
                    rsaKey.getPrimeQ());
            return keyPair.getPrivate();
        } else if (key instanceof RSAPrivateKey) {
            RSAPrivateKey rsaKey = (RSAPrivateKey) key;
            KeyPair keyPair = native_createRsaKey(null, rsaKey.getPrivateExponent(),
                    rsaKey.getModulus(), null, null);
            return keyPair.getPrivate();
        } else if (key instanceof RSAPublicKey) {
            RSAPublicKey rsaKey = (RSAPublicKey) key;
            KeyPair keyPair = native_createRsaKey(rsaKey.getPublicExponent(), null,
                    rsaKey.getModulus(), null, null);
            return keyPair.getPublic();
        }

        return super.getCompatibleKey(key);
    }

    /**
     * Converts the password through a String to UTF-8 bytes before the native call; for example,
     * the single char "é" becomes the two bytes 0xC3 0xA9. Salt, iteration count and key length
     * pass through unchanged.
     */
    public byte[] pbkdf2(char[] password, byte[] salt,
            int iterations, int keyLength) {
        // Interpret char[] to UTF-8 encoded byte[]
        return native_pbkdf2(new String(password).getBytes(Charset.forName("UTF-8")),
                salt, iterations, keyLength);
    }

    // Queue for phantom references to native proxy objects
    private static ReferenceQueue<Object> nativeObjects =
            new ReferenceQueue<Object>();

    /**
     * Registers a native proxy object with the reference queue.
     *
     * @param o Java object holding the native reference
     * @param handle Address of the native memory
     */
    static void registerNativeObject(Object o, long handle) {
        new PhantomReference<Object>(o, nativeObjects);
    }

    /**
     * Native entry points are bound to the loaded library when first called, and they throw
     * UnsatisfiedLinkError if initLibrary found no library.
     */
    static native String native_getVersion();

    static native String native_getArchitecture();

    /**
     * The message stays split into chunks; aes forwards its offsets and prefix untouched.
     */
    native byte[] native_aes(boolean encrypt, byte[] key, byte[] iv,
            byte[][] message, int messageOffset, int firstArrayOffset, byte[] prefix)
                    throws GeneralSecurityException;

    native byte[] native_aesSingleBlock(boolean encrypt, byte[] key, byte[] message)
            throws GeneralSecurityException;

    /**
     * Takes the same argument layout as native_aes. tdesDecrypt and tdesEncrypt always pass
     * offsets of 0 and a null prefix.
     */
    native byte[] native_tdes(boolean encrypt, byte[] key, byte[] iv, byte[][] message,
            int messageOffset, int firstArrayOffset, byte[] prefix)
                    throws GeneralSecurityException;

    native ECParameterSpec native_createECParameters(String name)
            throws GeneralSecurityException;

    native ECParameterSpec native_decodeECParameters(byte[] encoded, String format)
            throws GeneralSecurityException;

    native KeyPair native_generateECKeyPair(ECParameterSpec params)
            throws InvalidAlgorithmParameterException;

    native KeyPair native_generateRSAKeyPair(int keySize)
            throws InvalidAlgorithmParameterException;

    native KeyPair native_generateDSAKeyPair(int keySize)
            throws InvalidAlgorithmParameterException;

    native KeyPair native_generateDSAKeyPairFromParams(DSAParams params)
            throws InvalidAlgorithmParameterException;

    /**
     * digestAlgorithm is the identifier read from the provider's signature digest, and the two
     * dates are epoch milliseconds.
     */
    native java.security.cert.X509Certificate native_createCertificate(byte[] issuerName,
            OpenSSLKey caPrivateKey, int digestAlgorithm, byte[] principalName,
            OpenSSLKey publicKey, long notBefore, long notAfter)
                    throws GeneralSecurityException;

    native Certificate native_readCertificate(byte[] certificate)
            throws CertificateException;

    native byte[] native_hmac1(byte[] key, byte[][] message)
            throws GeneralSecurityException;

    native byte[] native_hmac256(byte[] key, byte[][] message)
            throws GeneralSecurityException;

    native byte[] native_hmac512(byte[] key, byte[][] message)
            throws GeneralSecurityException;

    native byte[] native_retailMac(byte[] key, byte[] iv, byte[][] message)
            throws GeneralSecurityException;

    /**
     * In getCompatibleKey's calls exactly one of publicPoint and privateValue is non-null, and
     * only the matching half of the returned pair is used.
     */
    native KeyPair native_createEcKey(ECPoint publicPoint, BigInteger privateValue,
            ECParameterSpec params);

    /**
     * Unknown components arrive as null. A public key gives the exponent and modulus, a plain
     * private key gives the private exponent and modulus, and a CRT key adds the public exponent
     * and both primes.
     */
    native KeyPair native_createRsaKey(BigInteger publicExponent,
            BigInteger privateExponent, BigInteger modulus, BigInteger primeP,
            BigInteger primeQ);

    /**
     * As with native_createEcKey, y or x is null depending on which DSA key is being rebuilt; p, q
     * and g always come from the key's parameters.
     */
    native KeyPair native_createDsaKey(BigInteger y, BigInteger x, BigInteger p,
            BigInteger q, BigInteger g);

    native ECPoint native_ecMultiply(ECParameterSpec params, BigInteger s,
            ECPoint point);

    /**
     * Receives the password already encoded as UTF-8 bytes by pbkdf2.
     */
    native byte[] native_pbkdf2(byte[] password, byte[] salt,
            int iterations, int keyLength);
}
