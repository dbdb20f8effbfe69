package com.jalmenex.life.authentication;

import com.jalmenex.life.client.util.LoginState;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.security.api.AuthenticationService;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.DerivedKeyPair;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Util class to prepare key pairs.
 */
public class CredentialUtil {

    /**
     * Size of SHA256 output.
     */
    private static final int SCRAM_SALT_LENGTH = 32;
    /**
     * Iteration count for authentication key, applied to password.
     * Changes of this value will probably lead to compatibility problems!
     */
    private static final int SCRAM_PASSWORD_ITERATIONS = 200000;
    /**
     * Iteration count for key derivation from a private key.
     * Changes of this value will probably lead to compatibility problems!
     */
    private static final int SCRAM_KEY_ITERATIONS = 1;

    private CredentialUtil() {
        // static utilities, no instances needed
    }

    /**
     * Creates a participant from the public part of the given root key.
     *
     * @param rootKey          The root key pair
     * @param domainParameters The domain parameters of the public key
     * @return the participant carrying the encoded public key
     */
    @Nonnull
    public static Participant createParticipant(@Nonnull KeyPair rootKey, String domainParameters) {
        // The participant carries only public data: the encoded public key, its encoding format,
        // and the caller's domain parameter string, which is stored unchecked.
        Participant participant = new Participant();
        participant.setPublicKey(rootKey.getPublic().getEncoded());
        participant.setPublicKeyFormat(rootKey.getPublic().getFormat());
        participant.setPublicKeyParameters(domainParameters);
        return participant;
    }

    /**
     * Creates a participants' public key from its formatted representation.
     *
     * @param data   The public key in its serialized form
     * @param format The format used by the serialized form.
     * @return the public key
     * @throws GeneralSecurityException if decoding failed
     */
    @Nonnull
    public static ECPublicKey createPublicKey(@Nonnull byte[] data, @Nonnull String format) throws GeneralSecurityException {
        CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        // The key is always decoded as EC. The cast fails if the decoded key is of another type.
        return (ECPublicKey) crypt.createPublicKey("EC", CryptoEngine.createKeySpec(data, format));
    }

    /**
     * Creates a new private credential given a password.
     *
     * @param privateRootKey The root key
     * @param newPassword    The password
     * @param ecParameters   The EC parameters (not used)
     * @param curveName      The curve parameters
     * @deprecated Use {@link #createPrivateCredential(CredentialData, ECPrivateKey, String)}.
     * @return The private credential
     */
    @Nonnull
    @Deprecated
    public static PrivateCredential deriveCredential(@Nullable ECPrivateKey privateRootKey, @Nonnull String newPassword, @Nonnull ECParameterSpec ecParameters, String curveName) {
        // The ecParameters argument is ignored, since the curve comes from curveName alone. The
        // credential data has a null claim.
        return createPrivateCredential(CredentialData.password(null, newPassword), privateRootKey, curveName);
    }

    /**
     * Creates a new private credential given a CredentialData (either a private key or a password).
     *
     * @param credential     The credential data
     * @param privateRootKey The root key or <code>null</code>
     * @param curveName      The name of the elliptic curve
     * @return The private credential
     */
    @Nonnull
    public static PrivateCredential createPrivateCredential(@Nonnull CredentialData credential, @Nullable ECPrivateKey privateRootKey, @Nonnull String curveName) {
        try {
            CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

            // Each new credential gets a fresh 32-byte random salt. It is stored with the
            // credential so the same keys can be derived again.
            byte[] salt = crypt.random(SCRAM_SALT_LENGTH);
            // A password gets 200000 PBKDF2 iterations. A private key gets 1, because its scalar
            // is already high-entropy. The stored iteration count must match what was used here,
            // or derivation will not reproduce the keys.
            int iterations = (credential.getPassword() != null)
                    ? SCRAM_PASSWORD_ITERATIONS
                    : SCRAM_KEY_ITERATIONS;
            CredentialKeys credentialKey = deriveCredentialKeys(credential, salt, iterations);
            Credential c = new Credential();
            ECPrivateKey privateKey;
            ECPublicKey publicKey;
            if (credential.getPassword() != null) {
                // On the password path, the EC key pair is derived from the password on the named
                // curve. The T2 value is kept as the key derivation secret in RAW format.
                DerivedKeyPair derivedKeyPair = crypt.deriveKeyPair(CryptoEngine.password2bytes(credential.getPassword().toCharArray()), crypt.createECParameters(curveName));
                c.setKeyDerivationSecret(derivedKeyPair.getT2());
                c.setKeyDerivationSecretFormat("RAW");
                privateKey = derivedKeyPair.getPrivateKey();
                publicKey = derivedKeyPair.getPublicKey();
            } else {
                // An empty format marks that no derivation secret exists. The public key is
                // recomputed from the private scalar and its curve parameters.
                c.setKeyDerivationSecretFormat("");
                privateKey = credential.getPrivateKey();
                publicKey = crypt.createPublicKey(crypt.derivePublicKey(new ECPrivateKeySpec(privateKey.getS(), privateKey.getParams())));
            }
            c.setPublicKey(publicKey.getEncoded());
            c.setPublicKeyFormat(publicKey.getFormat());
            c.setPublicKeyParameters(curveName);
            // The root key is ECIES-encrypted to the credential's public key, but only when a root
            // key is given. Otherwise the intermediate key fields stay unset.
            if (privateRootKey != null) {
                c.setIntermediatePrivateKey(crypt.eciesEncrypt(publicKey, privateRootKey.getEncoded()));
                c.setIntermediatePrivateKeyFormat(privateRootKey.getFormat());
            }
            // The encoded private key is AES-encrypted under the derivation key.
            // resolveCredentialKeys and signToken reverse this and decode the result as PKCS#8.
            c.setKeyDerivation(crypt.aesEncrypt(credentialKey.getDerivationKey(), privateKey.getEncoded()));
            c.setClaim(credential.getClaim());
            c.setClaimType(credential.getClaimType());
            c.setSalt(salt);
            c.setIterations(iterations);
            c.setAuthenticationKey(credentialKey.getAuthenticationKey());
            PrivateCredential result = new PrivateCredential();
            result.setPrivateKey(privateKey);
            result.setAuthenticationKey(credentialKey.getAuthenticationKey());
            result.setDerivationKey(credentialKey.getDerivationKey());
            result.setPublicCredential(c);
            return result;
        } catch (GeneralSecurityException exn) {
            // Any crypto failure becomes a BadStateException, and the original cause is not
            // attached.
            throw new BadStateException("Failed to create/derive private credentials");
        }
    }

    /**
     * Upgrades the credential keys.
     *
     * @param loginState  The current login state containing the private key
     * @param credentials Either the password or the derived credential key
     * @return the new credential, or null if the key derivation failed
     */
    public static Credential upgradeCredentialKeys(@Nonnull LoginState loginState, @Nonnull CredentialData credentials) {
        try {
            CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
            byte[] salt = crypt.random(SCRAM_SALT_LENGTH);
            // Here the choice tests for a private key, not a password. Credential data with
            // neither one takes the password iteration count.
            int iterations = (credentials.getPrivateKey() != null)
                    ? SCRAM_KEY_ITERATIONS
                    : SCRAM_PASSWORD_ITERATIONS;
            CredentialKeys credentialKey = deriveCredentialKeys(credentials, salt, iterations);

            Credential c = new Credential();
            c.setSalt(salt);
            c.setIterations(iterations);
            c.setAuthenticationKey(credentialKey.getAuthenticationKey());
            // The existing credential key is re-encrypted under the new derivation key, so the
            // same private key stays recoverable with the new password or key.
            c.setKeyDerivation(crypt.aesEncrypt(credentialKey.getDerivationKey(), loginState.getCredentialKey().getEncoded()));

            // The login state is updated only after every crypto step has succeeded. On failure,
            // null is returned and the login state keeps its old keys.
            loginState.setAuthenticationKey(credentialKey.getAuthenticationKey());
            loginState.setDerivationKey(credentialKey.getDerivationKey());
            return c;
        } catch (GeneralSecurityException exn) {
            // ignored, null is returned
        }
        return null;
    }

    /**
     * Derives all necessary keys for login from the supplied credential Data.<br>
     * This method is time consuming.
     *
     * @param credentials The set of credentials, either derived private key or the password
     * @param salt        The salt from the server, or <code>null</code> when not required
     * @param iterations  The iteration count from the server, or <code>null</code>  when not required
     * @return The keys
     * @throws GeneralSecurityException if derivation failed
     */
    @Nonnull
    public static CredentialKeys deriveCredentialKeys(@Nonnull CredentialData credentials, @Nullable byte[] salt, @Nullable Integer iterations) throws GeneralSecurityException {
        CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        CredentialKeys result = new CredentialKeys();
        // Without both salt and iterations, only the private key is copied. The authentication and
        // derivation keys stay null.
        if (salt != null && iterations != null) {
            String password = credentials.getPassword();
            if (password == null) {
                // With no password, the Base64 of the scalar's two's-complement bytes acts as the
                // password. This encoding must stay byte-identical, or stored credentials can no
                // longer be derived.
                password = CryptoEngine.toBase64(credentials.getPrivateKey().getS().toByteArray());
            }
            // The intermediate key is 32 bytes long, reusing the salt length constant.
            byte[] intermediateKey = crypt.pbkdf2(password.toCharArray(), salt, iterations, SCRAM_SALT_LENGTH);
            // Both keys come from the same intermediate key and salt, and differ only in the
            // trailing counter block. Swapping the counters would break every stored credential.
            result.setAuthenticationKey(crypt.hmac256(intermediateKey, salt, CryptoEngine.parseHex("00000001")));
            result.setDerivationKey(crypt.hmac256(intermediateKey, salt, CryptoEngine.parseHex("00000002")));
        }
        result.setPrivateKey(credentials.getPrivateKey());
        return result;
    }

    /**
     * Resolves the credential keys and sets its values.
     *
     * @param credentialKey The key pair supplied
     * @param keyDerivation The keyDerivation field sent from server, if present
     * @return the same credential, but with the private key (decrypted with the derivation key, if needed)
     * @throws AuthenticationException Thrown whenever there was a problem decoding the derived private key
     */
    @Nonnull
    public static CredentialKeys resolveCredentialKeys(@Nonnull CredentialKeys credentialKey, @Nullable byte[] keyDerivation) throws AuthenticationException {

        try {
            CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
            // Decryption happens only when the private key is missing, a derivation key exists,
            // and the server sent keyDerivation. In all other cases the instance is returned
            // unchanged. The passed object is modified in place.
            if (credentialKey.getPrivateKey() == null && credentialKey.getDerivationKey() != null && keyDerivation != null) {
                byte[] encodedPrivateKey = crypt.aesDecrypt(credentialKey.getDerivationKey(), keyDerivation);
                credentialKey.setPrivateKey((ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(encodedPrivateKey, "PKCS#8")));
            }
            return credentialKey;
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException();
        }
    }

    /**
     * If the private key or the intermediate private key of the token is missing, contact the server
     * to do the full SCRAM key challenge.
     *
     * @param authKey               The current authentication data: private key, derivation key, etc + authToken
     * @param authenticationService The connection to the server API for doing the challenge request
     * @return Returns a new authentication (if full SCRAM key challenge done) or the supplied one
     * @throws AuthenticationException if signing the new token failed
     */
    @Nonnull
    public static AuthKey ensureCompleteAuthenticationKey(@Nonnull AuthKey authKey,
                                                          @Nonnull AuthenticationService authenticationService) throws AuthenticationException {
        // No server round trip is made when both the private key and the token's intermediate
        // private key are present. Otherwise a full challenge is requested, and the new token is
        // signed with the same credential keys.
        if (authKey.getPrivateKey().getPrivateKey() != null && authKey.getToken().getIntermediatePrivateKey() != null) {
            // already contains private key and intermediate private key
            return authKey;
        }
        AuthToken newToken = authenticationService.requestFullChallenge(authKey.getToken());
        return signToken(newToken, authKey.getPrivateKey());
    }


    /**
     * Signs the token.
     * <br><br>
     * It makes sure that the credentialKey contains the private key - decrypts it with the derivation key when
     * {@link CredentialKeys#getPrivateKey()} is not yet set, but {@link CredentialKeys#getDerivationKey()} is.
     * <br><br>
     * This method is part of this class and not of {@link CredentialKeys}, because it needs to decrypt the derivation key.
     *
     * @param authToken     The supplied authentication Data
     * @param credentialKey The supplied key pair
     * @return The credential keys together with the signed token
     * @throws AuthenticationException if decoding of the derived private key failed or no signature could be calculated
     */
    @Nonnull
    public static final AuthKey signToken(@Nonnull AuthToken authToken, @Nonnull CredentialKeys credentialKey) throws AuthenticationException {
        try {
            CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
            // Each signature uses a fresh salt. It is written into the token so the server can
            // recompute the signature.
            byte[] salt = crypt.random(SCRAM_SALT_LENGTH);
            authToken.setSalt(salt);
            // Both credentialKey and authToken are modified in place.
            if (credentialKey.getPrivateKey() == null && credentialKey.getDerivationKey() != null
                    && authToken.getKeyDerivation() != null) {
                byte[] privateKey = crypt.aesDecrypt(credentialKey.getDerivationKey(),
                        authToken.getKeyDerivation());
                credentialKey.setPrivateKey((ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(privateKey, "PKCS#8")));
            }
            // HMAC takes precedence over ECDSA whenever an authentication key exists. The
            // authentication key serves as the HMAC key and is also part of the signed data, after
            // the challenge and salt.
            if (credentialKey.getAuthenticationKey() != null) {
                byte[] signature = crypt.hmac256(credentialKey.getAuthenticationKey(),
                        authToken.getChallenge(), salt, credentialKey.getAuthenticationKey());
                authToken.setSignature(signature);
            } else if (credentialKey.getPrivateKey() != null) {
                byte[] signature = crypt.ecdsaSign(credentialKey.getPrivateKey(), authToken.getChallenge(), salt);
                authToken.setSignature(signature);
                // The ECDSA path clears the token's iteration count.
                authToken.setIterations(null);
            } else {
                throw new AuthenticationException("Failed to calculate signature");
            }
            return new AuthKey(credentialKey, authToken);
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException();
        }
    }


    /**
     * Hashes the lower-cased security answer, using the participantId as salt.
     *
     * @param participantId  The participant id, used as salt
     * @param securityAnswer The answer to the security question
     * @param bigEndian      true to encode via {@link CryptoEngine#password2bytes}, false to encode as UTF-16LE
     *                       with a leading byte order mark
     * @return the computed hash
     */
    @Nonnull
    public static byte[] createSecurityHash(@Nonnull String participantId, @Nonnull String securityAnswer, boolean bigEndian) {
        // The participant id prefix acts as the salt. Lower-casing makes the answer
        // case-insensitive, using the root locale so every device yields the same hash.
        String saltedAnswer = participantId + securityAnswer.toLowerCase(Locale.ROOT);
        byte[] bytes;
        if (bigEndian) {
            bytes = CryptoEngine.password2bytes(saltedAnswer.toCharArray(), true);
        } else {
            // UTF-16LE with a leading byte order mark
            bytes = ('\uFEFF' + saltedAnswer).getBytes(Charset.forName("UTF-16LE"));
        }
        // The result is always a 32-byte SHA-256 hash.
        return CryptoEngine.getSoftwareCrypt().sha256(bytes);
    }
}
