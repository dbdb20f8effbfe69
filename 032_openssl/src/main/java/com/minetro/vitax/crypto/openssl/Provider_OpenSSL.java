/*
 * Registers Java security services whose implementations are classes in this package, under the
 * provider name OpenSSL. Construction first initializes the native library and reads its version
 * string, then fills the service table inside a privileged action. Helper methods enter each
 * digest, MAC and signature under a main name plus alias keys for spelling variants and OIDs. A
 * lookup by any of these names therefore resolves to the same entry.
 */
package com.minetro.vitax.crypto.openssl;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

/**
 * An OpenSSL Provider for Java.
 *
 */
public class Provider_OpenSSL extends Provider {

    private static final long serialVersionUID = 1557631399626536347L;

    /**
     * Shared instance, set by getInstance or by the first constructor call to run.
     */
    private static Provider_OpenSSL instance = null;

    /**
     * Static Access to Singleton Instance
     *
     * @return Single OpenSSL Provider
     */
    public static Provider_OpenSSL getInstance() {
        // Lazily builds the provider. Because the constructor also fills instance, an object
        // created earlier with new is returned here instead.
        if (instance == null) {
            instance = new Provider_OpenSSL();
        }
        return instance;
    }

    public Provider_OpenSSL() {
        // getLibraryVersion runs as a superclass constructor argument, so the native library is
        // initialized before any service is registered. A failure there aborts construction.
        super("OpenSSL", 1.02, getLibraryVersion());

        if (instance == null) {
            instance = this;
        }

        // Provider.put may be checked by a security manager, so registration runs with this code's
        // own privileges.
        AccessController.doPrivileged(new PrivilegedAction<Void>() {
            @Override
            public Void run() {
                setup();
                return null;
            }
        });
    }

    private static String getLibraryVersion() {
        CryptoEngine_OpenSSL.initLibrary();
        return CryptoEngine_OpenSSL.native_getVersion();
    }

    private void setup() {
        // Each entry maps Type.Algorithm to a class name. The class is loaded by name only when
        // the service is requested, so a wrong name shows up only at lookup.
        put("SecureRandom.SSLEay", "com.minetro.vitax.crypto.openssl.Random");
        put("KeyFactory.DSA", "com.minetro.vitax.crypto.openssl.DSAKeyFactory");
        // Nested classes are named with $, the binary form that class loading by name expects.
        put("KeyFactory.EC", "com.minetro.vitax.crypto.openssl.ECKeyFactory$EC");
        put("KeyFactory.ECDSA", "com.minetro.vitax.crypto.openssl.ECKeyFactory$ECDSA");
        put("KeyFactory.ECDH", "com.minetro.vitax.crypto.openssl.ECKeyFactory$ECDH");
        put("KeyFactory.ECIES", "com.minetro.vitax.crypto.openssl.ECKeyFactory$ECIES");
        put("KeyFactory.RSA", "com.minetro.vitax.crypto.openssl.RSAKeyFactory");
        put("KeyPairGenerator.EC", "com.minetro.vitax.crypto.openssl.ECKeyPairGenerator$EC");
        put("KeyPairGenerator.ECDSA", "com.minetro.vitax.crypto.openssl.ECKeyPairGenerator$ECDSA");
        put("KeyPairGenerator.ECDH", "com.minetro.vitax.crypto.openssl.ECKeyPairGenerator$ECDH");
        put("KeyPairGenerator.ECIES", "com.minetro.vitax.crypto.openssl.ECKeyPairGenerator$ECIES");

        put("Cipher.AES", "com.minetro.vitax.crypto.openssl.Cipher$AES");
        // The bare RSA key maps to the no-padding class, and PKCS1 padding has its own key.
        put("Cipher.RSA", "com.minetro.vitax.crypto.openssl.RSACipher$NO_PADDING");
        put("Cipher.RSA/PKCS1", "com.minetro.vitax.crypto.openssl.RSACipher$PKCS1_PADDING");

        addMessageDigestAlgorithm("MD5", "com.minetro.vitax.crypto.openssl.Digest$MD5", "1.2.840.113549.2.5");
        addMessageDigestAlgorithm("SHA-1", "com.minetro.vitax.crypto.openssl.Digest$SHA1", "1.3.14.3.2.26");
        // SHA becomes one more name for SHA-1, alongside the dashless SHA1 alias the helper adds.
        put("Alg.Alias.MessageDigest.SHA", "SHA-1");

        addMessageDigestAlgorithm("SHA-224", "com.minetro.vitax.crypto.openssl.Digest$SHA224", "2.16.840.1.101.3.4.2.4");
        addMessageDigestAlgorithm("SHA-256", "com.minetro.vitax.crypto.openssl.Digest$SHA256", "2.16.840.1.101.3.4.2.1");
        addMessageDigestAlgorithm("SHA-384", "com.minetro.vitax.crypto.openssl.Digest$SHA384", "2.16.840.1.101.3.4.2.2");
        addMessageDigestAlgorithm("SHA-512", "com.minetro.vitax.crypto.openssl.Digest$SHA512", "2.16.840.1.101.3.4.2.3");

        addMessageDigestAlgorithm("SHA3-224", "com.minetro.vitax.crypto.openssl.Digest$SHA3_224", "2.16.840.1.101.3.4.2.7");
        addMessageDigestAlgorithm("SHA3-256", "com.minetro.vitax.crypto.openssl.Digest$SHA3_256", "2.16.840.1.101.3.4.2.8");
        addMessageDigestAlgorithm("SHA3-384", "com.minetro.vitax.crypto.openssl.Digest$SHA3_384", "2.16.840.1.101.3.4.2.9");
        addMessageDigestAlgorithm("SHA3-512", "com.minetro.vitax.crypto.openssl.Digest$SHA3_512", "2.16.840.1.101.3.4.2.10");

        // The MAC name is built by prefixing, so SHA256 becomes HMACSHA256.
        addHMACAlgorithm("SHA224", "com.minetro.vitax.crypto.openssl.Mac$SHA224", "1.2.840.113549.2.8");
        addHMACAlgorithm("SHA256", "com.minetro.vitax.crypto.openssl.Mac$SHA256", "1.2.840.113549.2.9");
        addHMACAlgorithm("SHA384", "com.minetro.vitax.crypto.openssl.Mac$SHA384", "1.2.840.113549.2.10");
        addHMACAlgorithm("SHA512", "com.minetro.vitax.crypto.openssl.Mac$SHA512", "1.2.840.113549.2.11");

        // The main name is digest + WITH + first algorithm, for example SHA256WITHECDSA.
        addSignatureAlgorithm("SHA256", new String[] { "ECDSA" }, "com.minetro.vitax.crypto.openssl.ECDSA$ECDSAwithSHA256", "1.2.840.10045.4.3.2");
        addSignatureAlgorithm("SHA384", new String[] { "ECDSA" }, "com.minetro.vitax.crypto.openssl.ECDSA$ECDSAwithSHA384", "1.2.840.10045.4.3.3");
        addSignatureAlgorithm("SHA512", new String[] { "ECDSA" }, "com.minetro.vitax.crypto.openssl.ECDSA$ECDSAwithSHA512", "1.2.840.10045.4.3.4");

        addSignatureAlgorithm("SHA1", new String[] { "DSA" }, "com.minetro.vitax.crypto.openssl.DSASignature$DSAwithSHA1", "1.3.14.3.2.13");
        addSignatureAlgorithm("SHA224", new String[] { "DSA" }, "com.minetro.vitax.crypto.openssl.DSASignature$DSAwithSHA224", "2.16.840.1.101.3.4.3.1");
        addSignatureAlgorithm("SHA256", new String[] { "DSA" }, "com.minetro.vitax.crypto.openssl.DSASignature$DSAwithSHA256", "2.16.840.1.101.3.4.3.2");
        addSignatureAlgorithm("SHA384", new String[] { "DSA" }, "com.minetro.vitax.crypto.openssl.DSASignature$DSAwithSHA384", "2.16.840.1.101.3.4.3.3");
        addSignatureAlgorithm("SHA512", new String[] { "DSA" }, "com.minetro.vitax.crypto.openssl.DSASignature$DSAwithSHA512", "2.16.840.1.101.3.4.3.4");

        // With two algorithm names, the main name uses the first one (SHA256WITHRSAEncryption),
        // and aliases are added for both names.
        addSignatureAlgorithm("MD5", new String[] { "RSAEncryption", "RSA" }, "com.minetro.vitax.crypto.openssl.RSASignature$MD5withRSA", "1.2.840.113549.1.1.4");
        addSignatureAlgorithm("SHA1", new String[] { "RSAEncryption", "RSA" }, "com.minetro.vitax.crypto.openssl.RSASignature$SHA1withRSA", "1.2.840.113549.1.1.5");
        addSignatureAlgorithm("SHA224", new String[] { "RSAEncryption", "RSA" }, "com.minetro.vitax.crypto.openssl.RSASignature$SHA224withRSA", "1.2.840.113549.1.1.14");
        addSignatureAlgorithm("SHA256", new String[] { "RSAEncryption", "RSA" }, "com.minetro.vitax.crypto.openssl.RSASignature$SHA256withRSA", "1.2.840.113549.1.1.11");
        addSignatureAlgorithm("SHA384", new String[] { "RSAEncryption", "RSA" }, "com.minetro.vitax.crypto.openssl.RSASignature$SHA384withRSA", "1.2.840.113549.1.1.12");
        addSignatureAlgorithm("SHA512", new String[] { "RSAEncryption", "RSA" }, "com.minetro.vitax.crypto.openssl.RSASignature$SHA512withRSA", "1.2.840.113549.1.1.13");
    }

    /**
     * A null class name registers nothing. SHA-256 yields MessageDigest.SHA-256, the dashless
     * alias SHA256, and the OID both bare and prefixed with OID. MD5 has no dash, so it gets only
     * the OID aliases.
     */
    private void addMessageDigestAlgorithm(String algorithm, String className, String oid) {
        if (className == null) {
            return;
        }

        String mainName = algorithm;

        put("MessageDigest." + mainName, className);

        if (algorithm.indexOf('-') >= 0) {
            put("Alg.Alias.MessageDigest." + algorithm.replace("-", ""), mainName);
        }

        if (oid != null) {
            put("Alg.Alias.MessageDigest." + oid, mainName);
            put("Alg.Alias.MessageDigest.OID." + oid, mainName);
        }
    }

    /**
     * SHA384 yields Mac.HMACSHA384 plus the aliases HMAC-SHA384 and HMAC/SHA384, and the two OID
     * aliases when oid is not null.
     */
    private void addHMACAlgorithm(String algorithm, String algorithmClassName, String oid) {
        String mainName = "HMAC" + algorithm;

        put("Mac." + mainName, algorithmClassName);
        put("Alg.Alias.Mac.HMAC-" + algorithm, mainName);
        put("Alg.Alias.Mac.HMAC/" + algorithm, mainName);

        if (oid != null) {
            put("Alg.Alias.Mac." + oid, mainName);
            put("Alg.Alias.Mac.OID." + oid, mainName);
        }
    }

    /**
     * algorithms needs at least one element, because the first one forms the main key; a null
     * className registers nothing.
     */
    private void addSignatureAlgorithm(String digest, String algorithms[], String className, String oid) {
        if (className == null) {
            return;
        }

        String mainName = digest + "WITH" + algorithms[0];

        put("Signature." + mainName, className);

        // For SHA1 with {RSAEncryption, RSA}, this adds SHA1withX, SHA1WithX and SHA1/X for each
        // X, six aliases in all. The OID aliases are written on every pass with the same key and
        // value.
        for (String algorithm : algorithms) {
            String variation1 = digest + "with" + algorithm;
            String variation2 = digest + "With" + algorithm;
            String alias = digest + "/" + algorithm;

            put("Alg.Alias.Signature." + variation1, mainName);
            put("Alg.Alias.Signature." + variation2, mainName);
            put("Alg.Alias.Signature." + alias, mainName);

            if (oid != null) {
                put("Alg.Alias.Signature." + oid, mainName);
                put("Alg.Alias.Signature.OID." + oid, mainName);
            }
        }
    }

}
