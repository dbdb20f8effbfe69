/*
 * Holds one login credential in final fields, built only through the static factories: a claim, a
 * claim type string, a LoginType, and either a password or a decoded EC private key. key and
 * passwordLike check the claim type against fixed sets and throw BadStateException for any other
 * value. The other factories set their type directly. emergencyPin, barcode and medicalView derive
 * the claim by SHA-256 hashing the secret, so the same input always gives the same claim.
 */
package com.jalmenex.life.authentication;

import com.jalmenex.life.common.exceptions.BadStateException;
import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CredentialData {
    /**
     * Claim types accepted by key and reported by isKeyLike. Matching is by exact, case-sensitive
     * String equality, so a null type is never a member.
     */
    private static final Set<String> KEY_TYPES = new HashSet<>(Arrays.asList(new String[]{"SoftwareKey", "G3SoftwareKey", "RemoteSoftwareKey", "CustodianKey", "RecoveryKey", "DataExportKey", "ClientToken", "LifeKeyCard", "eGK", "STARCOS2.3"}));
    /**
     * Claim types accepted by passwordLike and reported by isPasswordLike. EmergencyPin, Barcode,
     * MedicalView and AdminPassword, which other factories here set, are in neither set, so both
     * predicates return false for them.
     */
    private static final Set<String> PASSWORD_TYPES = new HashSet<>(Arrays.asList(new String[]{"UN/PW", "SuperPin", "RefugeeNumber", "ProUser", "TaskToken", "SystemUser"}));
    private final String claim;
    private final String claimType;
    /**
     * Null for credentials built by key. Every other factory stores its secret argument here.
     */
    private final String password;
    /**
     * Only key sets this. Every other factory leaves it null, so callers must check the login
     * shape before using it.
     */
    private final ECPrivateKey privateKey;
    private final LoginType loginType;

    public String getClaim() {
        return this.claim;
    }

    public String getClaimType() {
        return this.claimType;
    }

    public String getPassword() {
        return this.password;
    }

    public ECPrivateKey getPrivateKey() {
        return this.privateKey;
    }

    public LoginType getLoginType() {
        return this.loginType;
    }

    /**
     * Private, so each instance comes from a factory below, which pairs the claim type with its
     * login type.
     */
    private CredentialData(LoginType loginType, String claim, String claimType, String password, ECPrivateKey privateKey) {
        this.loginType = loginType;
        this.claim = claim;
        this.claimType = claimType;
        this.password = password;
        this.privateKey = privateKey;
    }

    /**
     * Null or unknown types return false, because HashSet.contains finds no match for them.
     */
    public static boolean isKeyLike(String claimType) {
        return KEY_TYPES.contains(claimType);
    }

    public static boolean isPasswordLike(String claimType) {
        return PASSWORD_TYPES.contains(claimType);
    }

    /**
     * The type check runs before decoding, so an unsupported type throws without the key bytes
     * being parsed.
     */
    public static CredentialData key(@Nullable String claim, @Nonnull String claimType, @Nonnull byte[] encodedSoftwareKey) {
        if (!KEY_TYPES.contains(claimType)) {
            throw new BadStateException("Unsupported claim type");
        } else {
            return new CredentialData(LoginType.PKI, claim, claimType, null, decodePrivateKey(encodedSoftwareKey));
        }
    }

    public static CredentialData password(@Nullable String username, @Nonnull String password) {
        return passwordLike(username, password, "UN/PW");
    }

    /**
     * Maps ProUser to PRO_USER, SystemUser to IDM and TaskToken to TASK; every other accepted type
     * gets PKI. Example: "SuperPin" passes the check and falls through to PKI.
     */
    public static CredentialData passwordLike(@Nullable String username, @Nonnull String password, @Nonnull String claimType) {
        if (!PASSWORD_TYPES.contains(claimType)) {
            throw new BadStateException("Unsupported claim type");
        } else {
            LoginType loginType;
            if ("ProUser".equals(claimType)) {
                loginType = LoginType.PRO_USER;
            } else if ("SystemUser".equals(claimType)) {
                loginType = LoginType.IDM;
            } else if ("TaskToken".equals(claimType)) {
                loginType = LoginType.TASK;
            } else {
                loginType = LoginType.PKI;
            }

            return new CredentialData(loginType, username, claimType, password, null);
        }
    }

    /**
     * Skips the type check but yields the same PKI credential as passwordLike(cgmNrOrUid,
     * superpin, "SuperPin").
     */
    public static CredentialData superpin(@Nullable String cgmNrOrUid, @Nonnull String superpin) {
        return new CredentialData(LoginType.PKI, cgmNrOrUid, "SuperPin", superpin, null);
    }

    /**
     * Equivalent to passwordLike with "RefugeeNumber", without the set check.
     */
    public static CredentialData refugee(@Nonnull String refugeeNumber, @Nonnull String password) {
        return new CredentialData(LoginType.PKI, refugeeNumber, "RefugeeNumber", password, null);
    }

    /**
     * The claim is the hex form of one SHA-256 round over the PIN bytes. The PIN itself is kept as
     * the password.
     */
    public static CredentialData emergencyPin(@Nonnull String pin) {
        CryptoEngine crypto = CryptoEngine.getSoftwareCrypt();
        byte[] pwd = CryptoEngine.password2bytes(pin.toCharArray(), false);
        byte[] claim = crypto.sha256(new byte[][]{pwd});
        return new CredentialData(LoginType.PKI, CryptoEngine.toHex(claim), "EmergencyPin", pin, null);
    }

    /**
     * Starts from the UTF-8 bytes and feeds each digest into the next round, ten rounds in all.
     * Changing the count or the charset changes every derived claim.
     */
    public static CredentialData barcode(@Nonnull String barcode) {
        byte[] claim = barcode.getBytes(Charset.forName("UTF-8"));
        CryptoEngine crypto = CryptoEngine.getSoftwareCrypt();

        for(int i = 0; i < 10; ++i) {
            claim = crypto.sha256(new byte[][]{claim});
        }

        return new CredentialData(LoginType.PKI, CryptoEngine.toHex(claim), "Barcode", barcode, null);
    }

    /**
     * Uses the same ten-round chain as barcode, but the first round starts from password2bytes
     * instead of a UTF-8 encoding.
     */
    public static CredentialData medicalView(@Nonnull String token) {
        byte[] claim = CryptoEngine.password2bytes(token.toCharArray());
        CryptoEngine crypto = CryptoEngine.getSoftwareCrypt();

        for(int i = 0; i < 10; ++i) {
            claim = crypto.sha256(new byte[][]{claim});
        }

        return new CredentialData(LoginType.MEDICAL_VIEW, CryptoEngine.toHex(claim), "MedicalView", token, null);
    }

    /**
     * Gives the same IDM credential as passwordLike with "SystemUser", without the set check.
     */
    public static CredentialData systemUser(@Nonnull String username, @Nonnull String password) {
        return new CredentialData(LoginType.IDM, username, "SystemUser", password, null);
    }

    /**
     * AdminPassword is not in PASSWORD_TYPES, so this factory is the only way to build this claim
     * type.
     */
    public static CredentialData eservices(@Nonnull String cgmId, @Nonnull String password) {
        return new CredentialData(LoginType.PKI, cgmId, "AdminPassword", password, null);
    }

    /**
     * Matches passwordLike with "TaskToken": the token becomes the claim and the login type is
     * TASK.
     */
    public static CredentialData taskToken(@Nonnull String token, @Nonnull String password) {
        return new CredentialData(LoginType.TASK, token, "TaskToken", password, null);
    }

    public static CredentialData proUser(@Nonnull String username, @Nonnull String password) {
        return passwordLike(username, password, "ProUser");
    }

    /**
     * Parses the bytes as a PKCS#8 EC key. A GeneralSecurityException is rethrown as
     * BadStateException with a fixed message.
     */
    private static ECPrivateKey decodePrivateKey(@Nonnull byte[] encodedSoftwareKey) {
        try {
            CryptoEngine crypto = CryptoEngine.getSoftwareCrypt();
            return (ECPrivateKey)crypto.createPrivateKey("EC", CryptoEngine.createKeySpec(encodedSoftwareKey, "PKCS#8"));
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("Failed to decode private key");
        }
    }
}
