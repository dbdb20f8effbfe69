package com.jalmenex.life.security.api;

import com.jalmenex.life.catalogs.dto.SecurityQuestion;
import com.jalmenex.life.common.dto.OneTimeLoginData;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.LoginResult;
import com.jalmenex.life.security.dto.PreLoginResult;
import com.jalmenex.life.security.dto.TokenTask;
import com.jalmenex.life.security.exceptions.AuthenticationException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Remote authentication of the platform: challenges, logins and credential management. A signed
 * AuthToken proves the holder of a credential (see CredentialUtil.signToken).
 */
public interface AuthenticationService {

    @Nonnull
    String getVersion();

    /** A login challenge for the claim (version 0: ECDSA only, 1: with SCRAM salt and iterations). */
    @Nullable
    AuthToken requestChallengeExtended(@Nullable String claim, @Nonnull String claimType, int version);

    @Nullable
    AuthToken requestChallenge(@Nullable String claim, @Nonnull String claimType);

    /** A challenge that also carries the credential's key derivation and intermediate private key. */
    @Nonnull
    AuthToken requestFullChallenge(@Nonnull AuthToken signedToken) throws AuthenticationException;

    @Nonnull
    AuthToken requestTaskChallenge(@Nonnull String tokenTaskId);

    @Nonnull
    LoginResult login(@Nullable String claim, @Nonnull String claimType, @Nonnull AuthToken signedToken) throws AuthenticationException;

    @Nonnull
    PreLoginResult proUserLogin(@Nonnull String claim, @Nonnull String claimType, @Nonnull AuthToken signedToken) throws AuthenticationException;

    @Nullable
    LoginResult twoFactorLogin(@Nonnull String twoFactorAuthSettingId, @Nonnull String code) throws AuthenticationException;

    @Nonnull
    LoginResult twoFactorTokenLogin(@Nonnull String provider, @Nonnull String authToken) throws AuthenticationException;

    void logout();

    boolean verifyAuthorization(@Nonnull AuthToken signedToken, @Nullable String purpose);

    @Nullable
    DateTime getLastLogin(@Nullable String participantId, @Nullable String credentialId, @Nullable String claimType, @Nullable String appId);

    // credentials

    /** @return the id of the new credential */
    @Nonnull
    String createCredential(@Nonnull AuthToken signedToken, @Nonnull Credential credential) throws AuthenticationException;

    /** Replaces the credential the token was signed with; @return its new id */
    @Nonnull
    String updateCredential(@Nonnull AuthToken signedToken, @Nonnull Credential credential) throws AuthenticationException;

    void upgradeCredential(@Nonnull AuthToken signedToken, @Nonnull Credential credential) throws AuthenticationException;

    /** Creates or replaces the participant's credential of the credential's claim type. */
    void resetCredential(@Nonnull AuthToken signedToken, @Nonnull Credential credential) throws AuthenticationException;

    /** The stored credential of the claim (type) that is to be reset. */
    @Nonnull
    Credential requestCredentialReset(@Nonnull AuthToken signedToken, @Nullable String claim, @Nonnull String claimType) throws AuthenticationException;

    void deleteCredential(@Nonnull AuthToken signedToken, @Nullable String claim, @Nonnull String claimType) throws AuthenticationException;

    /** Whether the logged-in participant has a credential of the type. */
    boolean credentialExists(@Nonnull String claimType);

    void updateInstitutionPassword(@Nonnull AuthToken signedToken, @Nonnull byte[] password) throws AuthenticationException;

    // usernames and token tasks

    void requestUsernameReset(@Nonnull String newValue, @Nullable String institutionId) throws AuthenticationException;

    void requestUsername(@Nonnull AuthToken signedToken, @Nonnull String username, @Nonnull Credential credential, @Nullable String institutionId) throws AuthenticationException;

    void deleteUsername(@Nonnull AuthToken signedToken, @Nonnull String username) throws AuthenticationException;

    @Nonnull
    TokenTask getTokenTask(@Nonnull String tokenTaskId);

    void confirmTokenTask(@Nonnull String tokenTaskId, @Nonnull AuthToken signedToken, @Nullable Credential credential) throws AuthenticationException;

    // security question

    boolean hasSecurityQuestion();

    @Nullable
    SecurityQuestion getSecurityQuestion();

    void setSecurityQuestion(@Nonnull String questionId, @Nonnull byte[] answerHash, @Nullable AuthToken signedToken) throws AuthenticationException;

    // one-time login

    void createOneTimeLogin(@Nonnull byte[] keyHash, @Nonnull byte[] encryptedSession, @Nonnull String encryptionAlgorithm) throws AuthenticationException;

    @Nullable
    OneTimeLoginData getOneTimeLogin(@Nonnull byte[] keyHash);
}
