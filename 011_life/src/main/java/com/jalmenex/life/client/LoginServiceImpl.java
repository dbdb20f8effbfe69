package com.jalmenex.life.client;

import com.jalmenex.life.account.AuthenticationUtils;
import com.jalmenex.life.account.ClientLoginResultFactory;
import com.jalmenex.life.account.SessionTransferFactory;
import com.jalmenex.life.authentication.AuthKey;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialKeys;
import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.authentication.LoginType;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.catalogs.dto.SecurityQuestion;
import com.jalmenex.life.client.data.OneTimeLoginResult;
import com.jalmenex.life.client.data.SessionTransfer;
import com.jalmenex.life.client.data.remoteworkflow.WorkflowEntryPoint;
import com.jalmenex.life.client.util.ClientLoginResult;
import com.jalmenex.life.client.util.EncodablePrivateCredential;
import com.jalmenex.life.client.util.Hex;
import com.jalmenex.life.client.util.LoginState;
import com.jalmenex.life.client.util.LoginStateBuilder;
import com.jalmenex.life.client.util.MappingHelper;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.client.util.adhoc.AdHocContext;
import com.jalmenex.life.common.dto.OneTimeLoginData;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.insurance.InsuranceSolutionsUtils;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.pki.api.CredentialService;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.security.api.AuthenticationService;
import com.jalmenex.life.security.api.ProUserService;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.LoginResult;
import com.jalmenex.life.security.dto.PatientTask;
import com.jalmenex.life.security.dto.PreLoginResult;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserType;
import com.jalmenex.life.security.dto.TokenTask;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.serviceinformation.dto.WorkflowLabels;
import com.jalmenex.life.serviceinformation.dto.WorkflowPropertiesKeys;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.workflow.WorkflowPropertiesBuilder;
import com.minetro.vitax.crypto.CryptoEngine;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bitpedia.util.Base32;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the login service.
 */
public class LoginServiceImpl implements LoginService {
    /**
     * Local logger variable.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LoginServiceImpl.class);

    private final AuthenticationService authenticationService;

    private final CryptoEngine crypt;

    private final Shell shell;

    private final RegistrationService registrationService;
    private final RemoteWorkflowService remoteWorkflowService;
    private final InvoiceService invoiceService;

    /**
     * Creates a new instance.
     *
     * @param shell main application context.
     * @param authenticationService authentication service.
     * @param registrationService registration service.
     * @param remoteWorkflowService remote workflow service
     */
    public LoginServiceImpl(final Shell shell, final AuthenticationService authenticationService, final RegistrationService registrationService, RemoteWorkflowService remoteWorkflowService) {

        this.shell = shell;
        this.authenticationService = authenticationService;
        this.remoteWorkflowService = remoteWorkflowService;
        crypt = CryptoEngine.getSoftwareCrypt();
        this.registrationService = registrationService;
        // The invoice service is taken from the shell once, at construction.
        invoiceService = shell.getInvoiceService();
    }

    /**
     * Logs in using the given credential.
     *
     * @param credentials credenital to authenticate.
     * @throws AuthenticationException if login could not be performed.
     * @return login result
     */
    public ClientLoginResult pkiLogin(@Nonnull final CredentialData credentials) throws AuthenticationException {
        // Only PKI-type credential data is accepted. The other login methods in this class wrap
        // their input through CredentialData factories before calling this.
        if (credentials.getLoginType() != LoginType.PKI) {
            throw new BadArgumentException("Unsupported claim type. Use specialized methods to perform non-PKI login");
        }
        // signToken may throw AuthenticationException here, before the server login is attempted.
        AuthToken authToken = AuthenticationUtils.requestChallenge(credentials.getClaim(), credentials.getClaimType(), authenticationService);
        AuthKey authKey = signToken(authToken, credentials);
        LoginResult loginResult = authenticationService.login(credentials.getClaim(), credentials.getClaimType(), authKey.getToken());
        ClientLoginResult clientLoginResult;
        // Emergency-PIN logins skip ClientLoginResultFactory and build the login state here. The
        // decrypted emergency data fills the private symmetric root-credential slot, while the
        // private and public root credentials stay null.
        if (credentials.getClaimType().equals("EmergencyPin")) {
            CredentialKeys credentialKey = CredentialUtil.resolveCredentialKeys(authKey.getPrivateKey(), loginResult.getKeyDerivation());
            byte[] privateEmergencyRcData;
            try {
                privateEmergencyRcData = crypt.eciesDecrypt(credentialKey.getPrivateKey(), loginResult.getPrivateRootCredential());
                shell.setLoginContext(new LoginStateBuilder().
                    withLoginResult(loginResult).
                    withCredentials(loginResult.getCredentialId(), credentialKey.getPrivateKey(),
                        credentialKey.getAuthenticationKey(), credentialKey.getDerivationKey(), privateEmergencyRcData,
                        null, null, loginResult.getDomainParameters()).
                    build());

                // Profile and personal data are set on the newly installed login state, so these
                // calls must follow setLoginContext.
                shell.getLoginState().setProfile(MappingHelper.map(loginResult.getPersonalData()));
                shell.getLoginState().setPersonalData(loginResult.getPersonalData());
            } catch (GeneralSecurityException e) {
                // A decryption failure maps to AuthenticationException without its cause, even
                // though the server login has already succeeded.
                throw new AuthenticationException();
            }

            // Return custom clientloginresult which does not contain valid session data by itself
            clientLoginResult = new ClientLoginResult();
            // Only the last login time is set on this result.
            clientLoginResult.setLastLogin(loginResult.getLastLogin());
        } else {
            clientLoginResult = ClientLoginResultFactory.create(loginResult, authKey.getPrivateKey(), crypt, shell);

            // The upgrade runs only when the session has a credential id and a credential key but
            // no authentication key.
            if (shell.getLoginState().getCredentialId() != null
                && shell.getLoginState().getAuthenticationKey() == null
                && shell.getLoginState().getCredentialKey() != null) {
                // Try to upgrade the credential keys of the current session
                Credential c = CredentialUtil.upgradeCredentialKeys(shell.getLoginState(), credentials);
                if (c != null) {
                    // Properly set credential id for upgrade
                    c.setId(shell.getLoginState().getCredentialId());
                    // A fresh challenge is signed for the upgrade rather than reusing the token
                    // sent with login.
                    authToken = AuthenticationUtils.requestChallenge(credentials.getClaim(), credentials.getClaimType(), authenticationService);
                    authKey = signToken(authToken, credentials);
                    authenticationService.upgradeCredential(authKey.getToken(), c);
                }
            }

            if (shell.getLoginState().getUserType() == UserType.PATIENT) {
                shell.submitAsyncTask(new ProcessTodosBackgroundTask());
                InsuranceSolutionsUtils.generateSecretKeysForDALiMED(shell, invoiceService);
            }
        }
        return clientLoginResult;
    }

    public ClientLoginResult login(@Nonnull final String username, @Nonnull final String password) throws AuthenticationException {
        // Default claim type for username/password
        return login(username, password, "UN/PW");
    }

    public ClientLoginResult login(@Nonnull final String username, @Nonnull final String password, final String claimType) throws AuthenticationException {
        // A null claim type falls back to UN/PW, the same default as the two-argument overload.
        String credential = claimType;
        if (credential == null) {
            credential = "UN/PW";
        }

        // @Nonnull is not enforced at runtime, so null and empty values are rejected explicitly.
        if (username == null || username.isEmpty()) {
            throw new BadArgumentException("Username must be set");
        }
        if (password == null || password.isEmpty()) {
            throw new BadArgumentException("Password must be set");
        }

        return pkiLogin(CredentialData.passwordLike(username, password, credential));
    }


    @Override
    public String getServiceName() {
        return "LegacyLoginService";
    }


    /**
     * Login with a refugee number and their password.
     *
     * @param refugeeNumber refugee number.
     * @param password password.
     * @return login result.
     * @throws AuthenticationException if organization could not be resolved or login failed.
     */
    public ClientLoginResult refugeeLogin(@Nonnull final String refugeeNumber, @Nonnull final String password) throws AuthenticationException {
        if (refugeeNumber == null || refugeeNumber.isEmpty()) {
            throw new BadArgumentException("Refugeee number must be set");
        }

        if (password == null || password.isEmpty()) {
            throw new BadArgumentException("Password must be set");
        }
        return pkiLogin(CredentialData.refugee(refugeeNumber, password));
    }


    /**
     * Login as system user with user name and password.
     *
     * @param username system user name.
     * @param password system user password.
     * @throws AuthenticationException if organization could not be resolved or login failed.
     */
    public void loginIdm(@Nonnull final String username, @Nonnull final String password) throws AuthenticationException {
        AuthToken auth = new AuthToken();
        // The signature is computed locally from the UTF-8 username and password without a server
        // challenge, so the same pair always gives the same signature.
        auth.setSignature(crypt.sha256(username.getBytes(Charset.forName("UTF-8")), password.getBytes(Charset.forName("UTF-8"))));
        LoginResult loginResult = authenticationService.login(username, "SystemUser", auth);
        // The login state holds only the login result, with no credential keys.
        shell.setLoginContext(new LoginStateBuilder().withLoginResult(loginResult).build());
    }


    /**
     * Login with an emergency pin.
     *
     * @param emergencyPinCode emergency pin code.
     * @throws AuthenticationException if organization could not be resolved or login failed.
     */
    public void emergencyLogin(@Nonnull final String emergencyPinCode) throws AuthenticationException {
        if (emergencyPinCode == null || emergencyPinCode.isEmpty()) {
            throw new BadArgumentException("Emergency Pin Code must be set");
        }
        pkiLogin(CredentialData.emergencyPin(emergencyPinCode));
    }

    /**
     * Login anonymously.
     *
     * @param profile profile
     */
    public void anonymousLogin(@Nonnull final Profile profile) {
        // Logging out first ends any server session and resets local state before the profile-only
        // state is set.
        logout();
        shell.setLoginContext(new LoginStateBuilder().
            withProfile(profile).
            build());
    }

    /**
     * AdHoc login with a given token and secret.
     *
     * @param token token to login with.
     * @param secret secret to login with.
     */
    public void adHocLogin(@Nonnull final String token, @Nonnull final String secret) {
        LifePreconditions.checkNotNullOrEmpty(token, "The token must be set.");
        LifePreconditions.checkNotNullOrEmpty(secret, "The secret must be set.");

        AdHocContext context = new AdHocContext();
        // The token is Base64 and is stored decoded; the secret is stored as given.
        context.setAdHocToken(CryptoEngine.parseBase64(token));
        context.setAdHocSecret(secret);

        shell.setLoginContext(new LoginStateBuilder().
            withAdHocContext(context).
            withUserType(UserType.ADHOC).
            build());
    }

    /**
     * Re-login for a temporarily logged out institution session.
     *
     * @param claim claim.
     * @param claimType claim type.
     * @param privateKey private key for login.
     * @param authenticationKey authentication key for login.
     * @param updateLoginState true if the login state is going to be updated or false if not
     * @throws AuthenticationException on authentication error.
     */
    public void internalRelogin(@Nonnull final String claim, @Nonnull final String claimType, @Nullable final ECPrivateKey privateKey, @Nullable final byte[] authenticationKey, final boolean updateLoginState) throws AuthenticationException {
        AuthToken authToken = AuthenticationUtils.requestChallenge(claim, claimType, authenticationService);
        // Either key may be null, and no derivation key is passed.
        AuthKey authKey = CredentialUtil.signToken(authToken, new CredentialKeys(privateKey, authenticationKey, null));
        LoginResult loginResult = authenticationService.login(claim, claimType, authKey.getToken());
        // With updateLoginState false, the server session is renewed but the result is discarded
        // and the local login state stays unchanged.
        if (updateLoginState) {
            ClientLoginResultFactory.create(loginResult, authKey.getPrivateKey(), crypt, shell);
        }
    }

    /**
     * Gets a signed authentication token.
     *
     * @param claim credential claim.
     * @param claimType credential type related to the claim.
     * @param credential credential of the claim.
     * @return authenticate token used for authentication.
     * @throws AuthenticationException if the authentication token could not be generated.
     */
    public AuthToken generateSignedAuthToken(@Nonnull final String claim, @Nonnull final String claimType, @Nonnull final String credential) throws AuthenticationException {
        return getAndSignAuthToken(claim, claimType, credential).getToken();
    }

    /**
     * Generates a signed token for a given task for later confirmation or unlock.
     *
     * @param task token task to generate the signed task token data for.
     * @param credential credential, e.g. the old password.
     * @return authenticate token used for authentication.
     * @throws AuthenticationException if the authentication token could not be generated.
     */
    public AuthKey generateSignedTaskToken(@Nonnull final TokenTask task, @Nonnull final String credential) throws AuthenticationException {
        // The challenge is tied to the task id rather than a claim, and the credential is wrapped
        // with the task id as its claim.
        AuthToken authToken = authenticationService.requestTaskChallenge(task.getId());
        return signToken(authToken, CredentialData.taskToken(task.getId(), credential));
    }

    /**
     * Changes the login password.
     *
     * @param oldPassword old password.
     * @param newPassword new password.
     * @throws AuthenticationException password could not be updated.
     */
    public void changePassword(@Nonnull final String oldPassword, @Nonnull final String newPassword) throws AuthenticationException {
        LoginState loginState = shell.getLoginState();

        // Verify old password
        AuthKey authKey = getAndSignAuthToken(loginState.getClaim(), loginState.getClaimType(), oldPassword);

        // Update credential with new password
        PrivateCredential c = CredentialUtil.createPrivateCredential(CredentialData.password(null, newPassword), loginState.getPrivateRC(),
            authKey.getToken().getPublicKeyParameters());
        // The new credential is derived from the session's private root credential with the curve
        // of the verified token. Only its public part goes to the server, which returns the new
        // credential id.
        String credentialId = authenticationService.updateCredential(authKey.getToken(), c.getPublicCredential());

        // Update session
        if ("UN/PW".equals(loginState.getClaimType())) {
            // Only UN/PW sessions adopt the new keys; sessions with any other claim type keep
            // their current keys.
            LoginState loginStateAfterChange = new LoginStateBuilder()
                .withLoginState(loginState)
                .withCredentials(credentialId, c.getPrivateKey(), c.getAuthenticationKey(), c.getDerivationKey(), loginState.getPrivateSymRC(),
                    loginState.getPrivateRC(), loginState.getPublicRC(), loginState.getDomainParameters())
                .build();

            shell.setLoginContext(loginStateAfterChange);
        }
    }

    /**
     * Unlocks a login password and optionally changes it.
     *
     * @param oldPassword old password.
     * @param newPassword new password.
     * @param token token.
     * @throws AuthenticationException password could not be updated.
     */
    public void unlockPassword(@Nonnull final String token, @Nonnull final String oldPassword, @Nullable final String newPassword) throws AuthenticationException {
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(token)) {
            throw new BadArgumentException("Old password and token are mandatory.");
        }

        TokenTask tokenTask = getTokenTask(token);
        // Only PASSWORD_UNLOCK and PASSWORD_UNLOCK_AND_CHANGE tasks are accepted. The latter
        // requires a new password, while a plain unlock given a new password still changes it.
        if (!PatientTask.PASSWORD_UNLOCK.name().equals(tokenTask.getType()) && !PatientTask.PASSWORD_UNLOCK_AND_CHANGE.name().equals(tokenTask.getType())) {
            throw new BadArgumentException("Wrong token task type for unlock operation.");
        } else if (PatientTask.PASSWORD_UNLOCK_AND_CHANGE.name().equals(tokenTask.getType()) && StringUtils.isEmpty(newPassword)) {
            throw new BadArgumentException("Missing new password");
        }

        // Verify old password
        AuthKey authKey = generateSignedTaskToken(tokenTask, oldPassword);
        // The key must be complete before its intermediate private key is decrypted below.
        authKey = CredentialUtil.ensureCompleteAuthenticationKey(authKey, authenticationService);
        AuthToken authToken = authKey.getToken();

        Credential c = null;

        if (StringUtils.isNotEmpty(newPassword)) {
            // Update credential with new password
            try {
                getDomainParameters(authToken);
                CredentialKeys credentialKey = authKey.getPrivateKey();

                // Decrypting the intermediate private key yields the root private key. The new
                // password credential is derived from it under the task credential's claim.
                byte[] privateRcData = crypt.eciesDecrypt(credentialKey.getPrivateKey(), authToken.getIntermediatePrivateKey());
                ECPrivateKey privateRC = (ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(privateRcData, authToken.getIntermediatePrivateKeyFormat()));

                c = CredentialUtil.createPrivateCredential(CredentialData.password(tokenTask.getCredential().getClaim(), newPassword), privateRC, authKey.getToken().getPublicKeyParameters()).
                    getPublicCredential();
            } catch (GeneralSecurityException exn) {
                throw new AuthenticationException();
            }
        }
        // c stays null when no new password is given, so only the unlock is confirmed.
        authenticationService.confirmTokenTask(tokenTask.getId(), authToken, c);
    }

    /**
     * Changes the PRO users password.
     *
     * @param oldPassword old password.
     * @param newPassword new password.
     * @throws AuthenticationException if the pro users password could not be updated
     */
    public void changePasswordProUser(@Nonnull final String oldPassword, @Nonnull final String newPassword) throws AuthenticationException {
        //get the current pro user
        ProUser proUser = shell.getBackendProxyFactory().createProxy("Security", ProUserService.class).getProUserById(null, null);

        // AIS accounts are rejected before any key work or server update.
        if (proUser.getAccountType() == ProUserType.AIS) {
            throw new BadArgumentException("AIS_ProUser can't change his password.");
        }

        //get auth key
        AuthKey authKey = createAuthKey(CredentialData.proUser(proUser.getUserName(), oldPassword));
        // The key must be complete before use, because its private key decrypts the institutions'
        // remote software keys below.
        authKey = CredentialUtil.ensureCompleteAuthenticationKey(authKey, authenticationService);
        CredentialKeys oldCredentialKey = authKey.getPrivateKey();

        //we got the auth key with the old password, so we can change the public key data with the new password
        registrationService.updateProUserPublicKeyData(proUser, newPassword);

        //re-encrypt the remote software keys of all institutions
        for (ProUserInstitutionData institutionData : proUser.getProUserInstitutionData()) {
            //decrypt with old key
            try {
                // Each remote software key is decrypted in place, so between the two steps the
                // field holds the plain key. A failure in either step throws
                // AuthenticationException before changePassword is sent.
                institutionData.setRemoteSoftwareKey(crypt.eciesDecrypt(oldCredentialKey.getPrivateKey(), institutionData.getRemoteSoftwareKey()));
            } catch (GeneralSecurityException e) {
                throw new AuthenticationException("The remote software key of the institution with id " + institutionData.getInstitutionId() + " could not be decrypted.");
            }

            //encrypt with new key
            try {
                // This encrypts for proUser.getPublicKey() as it stands after
                // updateProUserPublicKeyData, so the loop must stay after that call.
                institutionData.setRemoteSoftwareKey(crypt.eciesEncrypt(CredentialUtil.createPublicKey(proUser.getPublicKey(), proUser.getPublicKeyFormat()),
                    institutionData.getRemoteSoftwareKey()));
            } catch (GeneralSecurityException e) {
                throw new AuthenticationException("The remote software key of the institution with id " + institutionData.getInstitutionId() + " could not be encrypted.");
            }
        }

        //change pro user password
        shell.getBackendProxyFactory().createProxy("Security", ProUserService.class).changePassword(authKey.getToken(), proUser);
    }

    /**
     * Generates a Super PIN to be used to reset credentials or to log in in case of an
     * emergency.
     *
     * @return Super PIN
     */
    @Nonnull
    @Override
    public String generateSuperPin() {
        return generateBase32Password(24, 6);

    }

    /**
     * Generates a refugee code.
     *
     * @return refugee code
     */
    @Nonnull
    public String generateRefugeeCode() {
        return generateBase32Password(12, 4);
    }


    @Nonnull
    private String generateBase32Password(int numCharacters, int groupLength) {
        // Each symbol stands for one 5-bit value, so the alphabet must keep exactly 32 entries;
        // this one leaves out I, O, 0 and 1.
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        // The byte count is numCharacters * 5 / 8 + 1, because each Base32 character carries 5
        // bits and integer division truncates. For 24 characters that is 120 / 8 + 1 = 16 bytes
        // (128 bits, at least 25 characters); for 12 characters it is 60 / 8 + 1 = 8 bytes (64
        // bits, at least 12 characters).
        byte[] value = crypt.random(numCharacters * 5 / 8 + 1);
        String s = Base32.encode(value, alphabet);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < numCharacters; i++) {
            // A hyphen goes before every index that is a non-zero multiple of groupLength, never at
            // the start or end. generateSuperPin gives four groups of six,
            // XXXXXX-XXXXXX-XXXXXX-XXXXXX (27 characters); generateRefugeeCode gives three groups
            // of four (14 characters). A groupLength of 0 adds no separators.
            if ((i > 0) && (groupLength > 0) && (i % groupLength == 0)) {
                b.append('-');
            }
            // Only the first numCharacters encoded characters are used; the surplus produced by
            // the extra random byte is dropped.
            b.append(s.charAt(i));
        }
        return b.toString();
    }

    public boolean hasSuperPinCredential() {
        return authenticationService.credentialExists("SuperPin");
    }

    /**
     * Creates a Super PIN based credential to be used to reset credentials or to log in in case of an
     * emergency.
     *
     * @param password currentPassword of the user to check if he has the authority to do so
     * @param superPin Super PIN
     * @throws AuthenticationException on server error or when the Super PIN could not be established
     */
    public void activateSuperPin(@Nullable final String password, @Nonnull final String superPin) throws AuthenticationException {
        try {
            String proUserId = shell.getLoginState().getProUserId();
            boolean isPasswordNotRequired = "SoftwareKey".equals(shell.getLoginState().getClaimType()) || "G3SoftwareKey".equals(shell.getLoginState().getClaimType());

            // A null password is allowed only for SoftwareKey or G3SoftwareKey sessions that are
            // not pro-user sessions. A pro-user session always needs a password.
            if (password == null && (!isPasswordNotRequired || proUserId != null && !proUserId.isEmpty())) {
                throw new BadArgumentException("Password must be not null.");
            }

            // Proceed with the activation of the super pin
            LoginState loginState = shell.getLoginState();
            CredentialKeys credentialKey = new CredentialKeys(loginState.getCredentialKey(),
                loginState.getAuthenticationKey(), loginState.getDerivationKey());
            //If a proUser has logged in we must not use the preLogin token
            AuthKey authKey;

            // Either branch returns a key that signs a challenge for the session's own claim.
            if (proUserId != null && !proUserId.isEmpty()) {
                authKey = signTokenForProUser(password, proUserId, credentialKey);
            } else {
                authKey = signTokenForPatient(password, isPasswordNotRequired, loginState, credentialKey);
            }

            // Make sure the public key of the token can be decoded
            CredentialUtil.createPublicKey(authKey.getToken().getPublicKey(), authKey.getToken().getPublicKeyFormat());

            // The Super PIN credential takes the participant id as its claim and is derived from
            // the session's private root credential.
            Credential newCredential = CredentialUtil.createPrivateCredential(CredentialData.superpin(shell.getLoginState().getParticipantId(), superPin),
                shell.getLoginState().getPrivateRC(), authKey.getToken().getPublicKeyParameters()).
                getPublicCredential();
            authenticationService.resetCredential(authKey.getToken(), newCredential);
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException();
        }
    }

    /**
     * The pro-user password is only verified. The returned key signs a second challenge for the
     * session's claim with the session keys.
     */
    private AuthKey signTokenForProUser(final String password, final String proUserId, final CredentialKeys credentialKey) throws AuthenticationException {
        //get pro user data
        ProUser proUser = shell.getBackendProxyFactory().createProxy("Security", ProUserService.class).getProUserById(proUserId, null);

        //create an auth key with the password provided
        AuthKey authKey = createAuthKey(CredentialData.proUser(proUser.getUserName(), password));

        //verify
        if (!authenticationService.verifyAuthorization(authKey.getToken(), null)) {
            throw new AuthenticationException();
        }

        AuthToken authToken = AuthenticationUtils.requestChallenge(shell.getLoginState().getClaim(), shell.getLoginState().getClaimType(), authenticationService);
        authKey = CredentialUtil.signToken(authToken, credentialKey);
        return authKey;
    }

    private AuthKey signTokenForPatient(@Nullable final String password, final boolean isPasswordNotRequired, final LoginState loginState,
                                        final CredentialKeys credentialKey) throws AuthenticationException {
        AuthKey authKey;

        if (isPasswordNotRequired) {
            // No password is required; the challenge is signed with the credential keys of the current session.
            AuthToken authToken = authenticationService.requestChallenge(loginState.getClaim(), loginState.getClaimType());
            authKey = CredentialUtil.signToken(authToken, credentialKey);
        } else {
            if (password == null) {
                throw new AuthenticationException("Password required");
            }
            authKey = getAndSignAuthToken(loginState.getClaim(), loginState.getClaimType(), password);
        }
        return authKey;
    }

    /**
     * Verifies the super-pin PIN (without modifying the server credential state).
     *
     * @param cgmNumber CGM number (claim)
     * @param superPin Super PIN
     * @return status of the super-pin
     */
    public boolean verifySuperPin(@Nonnull final String cgmNumber, @Nonnull final String superPin) {
        try {
            AuthKey authKey = createAuthKey(CredentialData.superpin(cgmNumber, superPin));
            return authenticationService.verifyAuthorization(authKey.getToken(), null /*purpose*/);
        } catch (AuthenticationException exn) {
            // Only AuthenticationException becomes false; unchecked exceptions from the service
            // still propagate.
            return false;
        }
    }

    /**
     * Gets the list of all know security question.
     *
     * @return list of security questions.
     */
    @Nonnull
    public Collection<SecurityQuestion> getSecurityQuestions() {
        return shell.getSecurityQuestionCatalogService().getAllEntries();
    }

    /**
     * Returns true if a security question has been already set.
     *
     * @return true if a security question has been already set.
     */
    public boolean hasSecurityQuestion() {
        return authenticationService.hasSecurityQuestion();
    }

    /**
     * @return the security question.
     */
    public SecurityQuestion getSecurityQuestion() {
        return authenticationService.getSecurityQuestion();
    }

    /**
     * Sets the security question.
     *
     * @param questionIdentifier security question identifier.
     * @param answer answer.
     * @param password optional password.
     * @throws AuthenticationException on authentication error.
     */
    public void setSecurityQuestion(@Nonnull final String questionIdentifier, @Nonnull final String answer, @Nullable final String password) throws AuthenticationException {


        AuthToken authToken = null;
        // Without a password the token stays null, and the server call carries no authentication
        // token.
        if (password != null) {
            AuthKey authKey = createAuthKey(CredentialData.passwordLike(shell.getLoginState().getClaim(), password, shell.getLoginState().getClaimType()));

            authToken = authKey.getToken();
        }
        // The answer is lowercased and prefixed with the participant id before hashing, so case
        // does not matter and equal answers hash differently per participant. For example,
        // participant P1 answering Blue hashes P1blue. Only the SHA-256 is sent.
        String challenge = shell.getLoginState().getParticipantId() + answer.toLowerCase(Locale.ROOT);

        final byte[] challengeBytes = CryptoEngine.password2bytes(challenge.toCharArray(), true);
        byte[] hash = crypt.sha256(challengeBytes);
        authenticationService.setSecurityQuestion(questionIdentifier, hash, authToken);
    }

    /**
     * Requests the username by identifying using a CGM number and a Super PIN.
     *
     * @param cgmNumber CGM number (claim).
     * @param superPin Super PIN
     * @throws AuthenticationException on authentication error.
     * @return username.
     */
    public String getUsername(@Nonnull final String cgmNumber, @Nonnull final String superPin) throws AuthenticationException {
        AuthKey authKey = createAuthKey(CredentialData.superpin(cgmNumber, superPin));
        // A null claim with claim type UN/PW is requested, and only the returned credential's
        // claim is used.
        final Credential c = authenticationService.requestCredentialReset(authKey.getToken(), null, "UN/PW");
        return c.getClaim();
    }

    /**
     * Resets the password by identifying using a CGM number and a super-pin PIN, and providing a new password.
     *
     * @param cgmNumber CGM number (claim).
     * @param superPin Super PIN
     * @param username username to reset.
     * @param newPassword new password.
     * @throws AuthenticationException on authentication error.
     */
    public void resetPassword(@Nonnull final String cgmNumber, @Nonnull final String superPin, @Nonnull final String username, @Nonnull final String newPassword) throws AuthenticationException {
        resetPasswordCredential(cgmNumber, "SuperPin", superPin, username, "UN/PW", newPassword);
    }

    /**
     * Resets a password credential by identifying using a CGM number and one of the AuthenticationClaimType,
     * and providing a new password.
     *
     * @param authClaim authentication CGM number (claim).
     * @param authClaimType authentication claim type.
     * @param authPassword authentication password.
     * @param claim claim.
     * @param claimType claim type.
     * @param password password to set.
     * @throws AuthenticationException on authentication error.
     */
    public void resetPasswordCredential(@Nonnull final String authClaim, @Nonnull final String authClaimType,
                                        @Nonnull final String authPassword, @Nonnull final String claim,
                                        @Nonnull final String claimType, @Nonnull final String password) throws AuthenticationException {

        resetCredential(CredentialData.passwordLike(authClaim, authPassword, authClaimType), CredentialData.passwordLike(claim, password, claimType));
    }

    public PrivateCredential resetSoftwareKey(@Nonnull String cgmNumber, @Nonnull String superPin,
                                              @Nonnull String claimType) throws AuthenticationException {
        CredentialData authCredentials = CredentialData.superpin(cgmNumber, superPin);
        KeyPair newSoftwareKey;
        try {
            // The new key pair is generated locally on brainpoolP256r1. Its private key exists
            // only in the returned PrivateCredential, so the caller must keep it to use the new
            // credential.
            newSoftwareKey = crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1"));
        } catch (GeneralSecurityException e) {
            throw new BadStateException(e);
        }

        // The claim is left null here; resetCredential fills it from the old credential.
        CredentialData credentialToReset =
            CredentialData.key(null, claimType, newSoftwareKey.getPrivate().getEncoded());
        return resetCredential(authCredentials, credentialToReset);
    }

    /**
     * Resets the credential at the server.
     *
     * @param authCredentials Credentials used to authenticate the action
     * @param credentialsToReset Credentials to activate
     * @return new private and public credential
     * @throws AuthenticationException if the credential could not be reset
     */
    public PrivateCredential resetCredential(@Nonnull CredentialData authCredentials,
                                             @Nonnull CredentialData credentialsToReset) throws AuthenticationException {

        try {
            // Request credential to reset
            AuthKey authKey = createAuthKey(authCredentials);
            // The server returns the credential currently stored for the claim and claim type
            // being reset. Its key derivation and encrypted intermediate key are what let the root
            // key be rebuilt below.
            final Credential oldCredential = authenticationService.requestCredentialReset(authKey.getToken(), credentialsToReset.getClaim(), credentialsToReset.getClaimType());

            // Reconstruct root key using old credential data
            CredentialKeys credentialKey = CredentialUtil.resolveCredentialKeys(authKey.getPrivateKey(), oldCredential.getKeyDerivation());
            // The intermediate private key is ECIES-encrypted for the old credential's key.
            // Decrypting it yields the root private key, and the new credential is derived from
            // that same root key.
            byte[] privateRcData = crypt.eciesDecrypt(credentialKey.getPrivateKey(), oldCredential.getIntermediatePrivateKey());
            ECPrivateKey privateRC = (ECPrivateKey) crypt.createPrivateKey("EC",
                CryptoEngine.createKeySpec(privateRcData, oldCredential.getIntermediatePrivateKeyFormat()));

            // Derive new credential from private key and credential data
            PrivateCredential newCredential = CredentialUtil.createPrivateCredential(credentialsToReset, privateRC, oldCredential.getPublicKeyParameters());
            // The claim and participant always come from the old credential and override whatever
            // claim credentialsToReset held; resetSoftwareKey passes null there.
            newCredential.getPublicCredential().setClaim(oldCredential.getClaim());
            newCredential.getPublicCredential().setParticipant(oldCredential.getParticipant());

            // Propagate updated credential back to server
            authKey = createAuthKey(authCredentials);
            // The token sent here comes from a second challenge requested just above, not from the
            // one used for requestCredentialReset. A reset therefore signs with the auth
            // credentials twice.
            authenticationService.resetCredential(authKey.getToken(), newCredential.getPublicCredential());
            return newCredential;
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException();
        }
    }

    /**
     * Saves a new password for a pro user if a help from a ProUser admin was needed.
     * The remote software key is built from the institution's credential key.
     *
     * @param proUserId        ProUser's id.
     * @param newPassword      for ProUser
     */
    public void resetPasswordAssistantProUser(@Nonnull final String proUserId, @Nonnull final String newPassword) {
        LifePreconditions.checkNotNullOrEmpty(proUserId, "ProUserId can't be blank.");
        LifePreconditions.checkNotNullOrEmpty(newPassword, "New password can't be blank.");

        ProUser proUser = shell.getBackendProxyFactory().createProxy("Security", ProUserService.class).getProUserById(proUserId, null);

        try {
            registrationService.updateProUserPublicKeyData(proUser, newPassword);

            EncodedKeySpec spec = CryptoEngine.createKeySpec(proUser.getPublicKey(), proUser.getPublicKeyFormat());
            ECPublicKey pub = (ECPublicKey) crypt.createPublicKey("EC", spec);

            // The session's own credential key is encrypted for the pro user's public key and
            // stored, in RAW format, as the remote software key for this institution. It is read
            // after updateProUserPublicKeyData, so that call must come first.
            byte[] remoteSoftwareKey = crypt.eciesEncrypt(pub, shell.getLoginState().getCredentialKey().getEncoded());

            ProUserInstitutionData proUserInstitutionData = new ProUserInstitutionData();
            proUserInstitutionData.setInstitutionId(shell.getLoginState().getParticipantId());
            proUserInstitutionData.setRemoteSoftwareKey(remoteSoftwareKey);
            proUserInstitutionData.setRemoteSoftwareKeyFormat("RAW");

            shell.getBackendProxyFactory().createProxy("Security", ProUserService.class).resetProUserPassword(proUser, proUserInstitutionData);
        } catch (GeneralSecurityException e) {
            // Key decoding or encryption failures raise an unchecked BadStateException.
            throw new BadStateException("Invalid Key data of proUser");
        }
    }

    /**
     * Requests the username reset.
     *
     * @param newValue   receiver email or phone number
     * @throws AuthenticationException on authentication error.
     * @param institutionId Participant ID if multiple possible
     */
    public void requestResetUsername(@Nonnull final String newValue, @Nullable String institutionId) throws AuthenticationException {
        authenticationService.requestUsernameReset(newValue, institutionId);
    }

    /**
     * Requests the username by identifying using a CGM number and a super-pin PIN.
     *
     * @param username username to reset.
     * @param password password of the new credential.
     * @param cgmNumber CGM number (claim).
     * @param superPin Super PIN
     * @throws AuthenticationException on authentication error.
     * @param institutionId Participant ID if multiple possible
     */
    public void requestUsername(@Nonnull final String username, @Nonnull final String password, @Nonnull final String cgmNumber, @Nonnull final String superPin, @Nullable String institutionId) throws AuthenticationException {
        AuthKey authToken = createAuthKey(CredentialData.superpin(cgmNumber, superPin));
        authToken = CredentialUtil.ensureCompleteAuthenticationKey(authToken, authenticationService);

        // Derive new credential from private key and credential data
        try {
            // The curve is fixed to brainpoolP256r1 here rather than taken from the token.
            String domainParameters = "brainpoolP256r1";
            byte[] intermediateKeyData = crypt.eciesDecrypt(authToken.getPrivateKey().getPrivateKey(), authToken.getToken().getIntermediatePrivateKey());
            ECPrivateKey intermediateKey = (ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(intermediateKeyData,
                authToken.getToken().getIntermediatePrivateKeyFormat()));
            Credential c = CredentialUtil.createPrivateCredential(CredentialData.password(username, password), intermediateKey, domainParameters).getPublicCredential();
            authenticationService.requestUsername(authToken.getToken(), username, c, institutionId);
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException();
        }
    }

    /**
     * Deletion of username by identifying using a CGM number and a super-pin PIN.
     *
     * @param cgmNumber CGM number (claim).
     * @param superPin Super PIN
     * @param username username to reset.
     * @throws AuthenticationException on authentication error.
     */
    private void deleteUsername(@Nonnull final String username, @Nonnull final String cgmNumber, @Nonnull final String superPin) throws AuthenticationException {
        AuthKey authToken = createAuthKey(CredentialData.superpin(cgmNumber, superPin));
        authenticationService.deleteUsername(authToken.getToken(), username);
    }

    /**
     * Gets the data of a task token.
     *
     * @param token task token.
     * @return token task.
     */
    @Nonnull
    public TokenTask getTokenTask(@Nonnull final String token) {
        return authenticationService.getTokenTask(token);
    }

    /**
     * Confirms a token task.
     *
     * @param token token.
     * @param authentication auth token of the authentication key.
     * @throws AuthenticationException on authentication exception.
     */
    public void confirmTokenTask(@Nonnull final String token, @Nonnull final AuthToken authentication) throws AuthenticationException {
        authenticationService.confirmTokenTask(token, authentication, null);
    }


    /**
     * Registers a new valid username for the account holder.
     *
     * @param tokenTask a tokenTask object with type USERNAME_RESET
     * @param superPin Super PIN
     * @param password password of the new credential.
     * @throws AuthenticationException on authentication error.
     * @return AuthKey
     */
    public AuthKey registerUsername(@Nonnull final TokenTask tokenTask, @Nonnull final String superPin, @Nonnull final String password) throws AuthenticationException {
        // The Super PIN claim is the participant of the task's credential, and the new password
        // credential uses that credential's claim.
        AuthKey authToken = createAuthKey(CredentialData.superpin(tokenTask.getCredential().getParticipant(), superPin));
        authToken = CredentialUtil.ensureCompleteAuthenticationKey(authToken, authenticationService);

        // Derive new credential from private key and credential data
        try {
            // As in requestUsername, the curve is fixed rather than taken from the token.
            String domainParameters = "brainpoolP256r1";
            byte[] intermediateKeyData = crypt.eciesDecrypt(authToken.getPrivateKey().getPrivateKey(), authToken.getToken().getIntermediatePrivateKey());
            ECPrivateKey intermediateKey = (ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(intermediateKeyData,
                authToken.getToken().getIntermediatePrivateKeyFormat()));
            Credential c = CredentialUtil.createPrivateCredential(CredentialData.password(tokenTask.getCredential().getClaim(), password), intermediateKey, domainParameters).getPublicCredential();
            authenticationService.confirmTokenTask(tokenTask.getId(), authToken.getToken(), c);
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException();
        }
        return authToken;
    }


    /**
     * Logs in using a two factor authentication token.
     *
     * @param twoFactorAuthSettingId the token auth key id.
     * @param code token
     * @throws AuthenticationException on authentication error.
     * @return the login result.
     */
    @Nullable
    public ClientLoginResult twoFactorLogin(@Nonnull final String twoFactorAuthSettingId, @Nonnull final String code) throws AuthenticationException {
        LoginResult loginResult = authenticationService.twoFactorLogin(twoFactorAuthSettingId, code);

        // On a null result, null is returned and neither the login state nor the DALiMED keys
        // change.
        if (loginResult != null) {
            LoginState loginState = shell.getLoginState();
            // Keys come from the login state left by the first login step, resolved with the key
            // derivation that the two-factor result carries.
            CredentialKeys credentialKey = CredentialUtil.resolveCredentialKeys(new CredentialKeys(loginState.getCredentialKey(), loginState.getAuthenticationKey(), loginState.getDerivationKey()), loginResult.getKeyDerivation());
            ClientLoginResult clientLoginResult = ClientLoginResultFactory.create(loginResult, credentialKey, crypt, shell);

            // Create DaLiMED secret and secret key
            InsuranceSolutionsUtils.generateSecretKeysForDALiMED(shell, invoiceService);

            return clientLoginResult;
        } else {
            return null;
        }
    }

    /**
     * Logs in using a two factor authentication token.
     *
     * @param provider the token auth key id.
     * @param authToken token
     * @throws AuthenticationException on authentication error.
     * @return the login result.
     */
    @Nonnull
    public ClientLoginResult twoFactorTokenLogin(@Nonnull final String provider, @Nonnull final String authToken) throws AuthenticationException {
        LifePreconditions.checkNotNull(provider, "The provider must not be null");
        LifePreconditions.checkNotNull(authToken, "The authentication token must not be null");

        LoginResult loginResult = authenticationService.twoFactorTokenLogin(provider, authToken);
        LoginState loginState = shell.getLoginState();

        CredentialKeys credentialKey = CredentialUtil.resolveCredentialKeys(new CredentialKeys(loginState.getCredentialKey(), loginState.getAuthenticationKey(), loginState.getDerivationKey()), loginResult.getKeyDerivation());
        ClientLoginResult clientLoginResult = ClientLoginResultFactory.create(loginResult, credentialKey, crypt, shell);

        // Create DaLiMED secret and secret key
        InsuranceSolutionsUtils.generateSecretKeysForDALiMED(shell, invoiceService);

        return clientLoginResult;
    }

    /**
     * Logs in using a two factor authentication token.
     *
     * @param superPin token
     * @throws AuthenticationException on authentication error.
     * @return the login result
     */
    @Nonnull
    public ClientLoginResult twoFactorLoginReset(@Nonnull final String superPin) throws AuthenticationException {
        if (superPin == null || superPin.isEmpty()) {
            throw new BadArgumentException("super pin may not be null");
        }

        final LoginState loginState = shell.getLoginState();
        final String participantId = loginState.getParticipantId();
        // This requires an existing session with a participant id that was not itself opened with
        // the Super PIN.
        if (participantId == null || "SuperPin".equals(loginState.getClaimType())) {
            // In this case the user is not logged in or is already logged in with the super pin
            throw new AuthenticationException();
        }

        final AuthKey authKey = createAuthKey(CredentialData.superpin(participantId, superPin));
        final LoginResult result = authenticationService.login(participantId, "SuperPin", authKey.getToken());

        CredentialKeys credentialKey = new CredentialKeys(loginState.getCredentialKey(),
            loginState.getAuthenticationKey(), loginState.getDerivationKey());
        // The result uses the session's keys resolved with the new key derivation, not the keys
        // derived from the Super PIN.
        credentialKey = CredentialUtil.resolveCredentialKeys(credentialKey, result.getKeyDerivation());

        return ClientLoginResultFactory.create(result, credentialKey, crypt, shell);
    }

    Credential createRSKCredential(byte[] publicKey, String publicKeyFormat, KeyPair remoteSoftwareKey) {
        try {
            final Credential credentialRSK = new Credential();
            // The remote software private key is ECIES-encrypted for the given public key and
            // stored as the intermediate private key. Its public half is stored unencrypted, and
            // each half keeps its own encoding format.
            credentialRSK.setIntermediatePrivateKey(
                crypt.eciesEncrypt(CredentialUtil.createPublicKey(publicKey, publicKeyFormat),
                    remoteSoftwareKey.getPrivate().getEncoded()));
            credentialRSK.setIntermediatePrivateKeyFormat(remoteSoftwareKey.getPrivate().getFormat());
            credentialRSK.setPublicKey(remoteSoftwareKey.getPublic().getEncoded());
            credentialRSK.setPublicKeyFormat(remoteSoftwareKey.getPublic().getFormat());
            return credentialRSK;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("Failed to derive key");
        }
    }

    /**
     * Gets an authentication token. The token will be used to authenticate server requests.
     *
     * @param claim credential claim.
     * @param claimType credential type related to the claim.
     * @param credential credential of the claim.
     * @return authenticate token used for authentication.
     * @throws AuthenticationException if the authentication token could not be generated.
     */
    @Nonnull
    @Deprecated
    public AuthKey getAndSignAuthToken(@Nonnull final String claim, @Nonnull final String claimType, @Nonnull final String credential) throws AuthenticationException {

        AuthToken authToken = AuthenticationUtils.requestChallenge(claim, claimType, authenticationService);

        // A null challenge is reported as invalid credentials.
        if (authToken == null) {
            throw new AuthenticationException("Invalid credentials.");
        }

        return signToken(authToken, CredentialData.passwordLike(claim, credential, claimType));
    }

    @Override
    @Nonnull
    public AuthKey createAuthKey(CredentialData credential) throws AuthenticationException {
        AuthToken authToken = AuthenticationUtils.requestChallenge(credential.getClaim(), credential.getClaimType(), authenticationService);
        return signToken(authToken, credential);
    }

    /**
     * Create a new software key credential.
     *
     * @param authKey an authentication key
     * @param claim the new claim (optional)
     * @param claimType claim type of the new credential
     * @param validUntil expiration date of the credential
     * @param appId the application identifier (will be propagated to the server)
     * @param description an arbitrary description that describes the software installation
     * @return a private credential
     * @throws AuthenticationException if the credential could not be created
     */
    public PrivateCredential createNewSoftwareCredential(@Nonnull AuthKey authKey, @Nullable String claim,
                                                         @Nonnull String claimType, @Nullable DateTime validUntil,
                                                         @Nullable String appId, @Nullable String description)
        throws AuthenticationException {
        final KeyPair keyPair = getKeyPair(authKey);
        return createNewSoftwareCredentialWithKeyPair(authKey, claim, claimType, validUntil, appId, description, keyPair);
    }

    /**
     * Create a new software key credential.
     *
     * @param authKey an authentication key
     * @param claim the new claim (optional)
     * @param claimType claim type of the new credential
     * @param validUntil expiration date of the credential
     * @param appId the application identifier (will be propagated to the server)
     * @param description an arbitrary description that describes the software installation
     * @param keyPair a keypair to be used
     * @return a private credential
     * @throws AuthenticationException if the credential could not be created
     */
    public PrivateCredential createNewSoftwareCredentialWithKeyPair(@Nonnull AuthKey authKey,
                                                                    @Nullable String claim,
                                                                    @Nonnull String claimType,
                                                                    @Nullable DateTime validUntil,
                                                                    @Nullable String appId,
                                                                    @Nullable String description,
                                                                    @Nonnull KeyPair keyPair)
        throws AuthenticationException {
        return createNewCredential(authKey, CredentialData.key(claim, claimType, keyPair.getPrivate().getEncoded()),
            validUntil, appId, description);
    }

    /**
     * Create a new credential derived from the provided credential data.
     *
     * @param authKey an authentication key
     * @param credential credential to derive the credential from
     * @param validUntil expiration date of the credential
     * @param appId the application identifier (will be propagated to the server)
     * @param description an arbitrary description that describes the software installation
     * @return a private credential
     * @throws AuthenticationException if the credential could not be created
     */
    public PrivateCredential createNewCredential(@Nonnull AuthKey authKey,
                                                 @Nonnull CredentialData credential,
                                                 @Nullable DateTime validUntil,
                                                 @Nullable String appId, @Nullable String description)
        throws AuthenticationException {

        // The key is completed only when the token lacks the intermediate private key needed
        // below.
        if (authKey.getToken().getIntermediatePrivateKey() == null) {
            authKey = CredentialUtil.ensureCompleteAuthenticationKey(authKey, authenticationService);
        }

        byte[] rootKeyEncoded;
        try {
            // Decryption or key-decoding failures raise an unchecked BadStateException, not an
            // AuthenticationException.
            rootKeyEncoded = crypt.eciesDecrypt(authKey.getPrivateKey().getPrivateKey(), authKey.getToken().getIntermediatePrivateKey());
        } catch (GeneralSecurityException e) {
            throw new BadStateException(e);
        }
        ECPrivateKey rootKey;
        try {
            rootKey = (ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(rootKeyEncoded, authKey.getToken().getIntermediatePrivateKeyFormat()));
        } catch (InvalidKeySpecException e) {
            throw new BadStateException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new BadStateException(e);
        }

        PrivateCredential newCredential;
        newCredential = CredentialUtil.createPrivateCredential(credential, rootKey, authKey.getToken().getPublicKeyParameters());

        // A null validUntil keeps whatever expiry createPrivateCredential set. appId and
        // description are set below even when null.
        if (validUntil != null) {
            newCredential.getPublicCredential().setValidUntil(validUntil);
        }
        newCredential.getPublicCredential().setAppId(appId);
        newCredential.getPublicCredential().setDescription(description);

        String credentialId = shell.getBackendProxyFactory().createProxy("Security",
            AuthenticationService.class).createCredential(authKey.getToken(), newCredential.getPublicCredential());
        // The server assigns the id, which is set back on the returned credential.
        newCredential.getPublicCredential().setId(credentialId);

        return newCredential;
    }

    public KeyPair getKeyPair(@Nonnull AuthKey authKey) {
        KeyPair keyPair;
        try {
            // The new pair uses the curve named by the token's public key parameters.
            keyPair = crypt.generateECKeyPair(crypt.createECParameters(authKey.getToken().getPublicKeyParameters()));
        } catch (GeneralSecurityException e) {
            throw new BadStateException(e);
        }
        return keyPair;
    }

    private ECParameterSpec getDomainParameters(@Nonnull final AuthToken authToken) throws GeneralSecurityException {
        // Named parameters take precedence. Null or empty parameters fall back to the curve of the
        // token's public key, which must then decode.
        if (authToken.getPublicKeyParameters() != null && !authToken.getPublicKeyParameters().isEmpty()) {
            return crypt.createECParameters(authToken.getPublicKeyParameters());
        }

        // If the public key parameters has not been set, we derive this information from the public key.
        ECPublicKey publicKey = CredentialUtil.createPublicKey(authToken.getPublicKey(), authToken.getPublicKeyFormat());
        return publicKey.getParams();
    }

    @Nonnull
    private AuthKey signToken(@Nonnull final AuthToken authToken, @Nonnull final CredentialData credential) throws AuthenticationException {

        try {
            // Keys are first derived from the credential with the challenge's salt and iteration
            // count. When that yields no private key, the token's key-derivation secret is a
            // second way to get one.
            CredentialKeys credentialKey = CredentialUtil.deriveCredentialKeys(credential, authToken.getSalt(), authToken.getIterations());
            if (credentialKey.getPrivateKey() == null && authToken.getKeyDerivationSecret() != null) {
                // Only the RAW and T2 formats (case-insensitive) are accepted. Any other format
                // raises an unchecked BadStateException, not an AuthenticationException.
                if (!"RAW".equalsIgnoreCase(authToken.getKeyDerivationSecretFormat())
                    && !"T2".equalsIgnoreCase(authToken.getKeyDerivationSecretFormat())) {
                    throw new BadStateException("Only RAW and T2 supported");
                }
                ECParameterSpec domainParameters = getDomainParameters(authToken);
                // The private key is rebuilt from the password and the secret. It uses the token's
                // named curve, or the curve of its public key when no parameters are named.
                credentialKey.setPrivateKey(getEcPrivateKey(authToken.getKeyDerivationSecret(), credential.getPassword(), domainParameters));
            }
            // Signing needs at least an authentication key or a private key; with neither, nothing
            // can answer the challenge.
            if (credentialKey.getAuthenticationKey() == null && credentialKey.getPrivateKey() == null) {
                throw new AuthenticationException();
            }
            return CredentialUtil.signToken(authToken, credentialKey);
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException();
        }
    }

    /**
     * Derives an EC private key from the given password and key derivation secret.
     *
     * @param keyDerivationSecret key derivation secret
     * @param password password to derive the key from
     * @param domainParameters EC domain parameters
     * @return EC private key
     * @throws java.security.spec.InvalidKeySpecException
     * @throws java.security.NoSuchAlgorithmException
     */
    private ECPrivateKey getEcPrivateKey(byte[] keyDerivationSecret, String password, ECParameterSpec domainParameters) throws InvalidKeySpecException, NoSuchAlgorithmException {
        return (ECPrivateKey) crypt.
            reconstructDerivedKeyPair(CryptoEngine.password2bytes(password.toCharArray()), keyDerivationSecret, domainParameters).
            getPrivate();
    }

    /**
     * Logs in using a custodian client ID and the custodian key.
     *
     * @param custodianClientId custodian client ID.
     * @param encodedKey the encoded key
     * @return ClientLoginResult
     * @throws AuthenticationException on authentication error.
     */
    @Override
    @Nonnull
    public ClientLoginResult custodianKeyLogin(@Nonnull final String custodianClientId, @Nonnull final byte[] encodedKey) throws AuthenticationException {
        try {
            CredentialData credential = CredentialData.key(custodianClientId, "CustodianKey", encodedKey);
            AuthToken authToken = AuthenticationUtils.requestChallenge(credential.getClaim(), credential.getClaimType(), authenticationService);
            // Keys are derived directly here, without signToken's key-derivation-secret fallback
            // or its check that some key was derived.
            CredentialKeys credentialKey = CredentialUtil.deriveCredentialKeys(credential, authToken.getSalt(), authToken.getIterations());
            AuthKey authKey = CredentialUtil.signToken(authToken, credentialKey);

            LoginResult loginResult = authenticationService.login(custodianClientId, "CustodianKey", authKey.getToken());
            return ClientLoginResultFactory.create(loginResult, authKey.getPrivateKey(), crypt, shell);
        } catch (GeneralSecurityException e) {
            throw new AuthenticationException();
        }
    }

    /**
     * Logs in using a one-time token.
     *
     * @param token token to login with.
     * @throws AuthenticationException on authentication error.
     * @return map of optional data returned from the server
     */
    public Map<String, String> oneTimeLogin(@Nonnull final String token) throws AuthenticationException {
        // The hex token is the raw private key from doCreateOneTimeLogin. Only its SHA-256 goes to
        // the server to find the stored session.
        final byte[] rawPrivateKey = Hex.decodeHexString(token);
        OneTimeLoginData encryptedSession = authenticationService.getOneTimeLogin(crypt.sha256(rawPrivateKey));
        if (encryptedSession == null) {
            throw new AuthenticationException();
        }

        try {
            SessionTransfer sessionTransfer = SessionTransferFactory.create(rawPrivateKey, encryptedSession, crypt);
            oneTimeLoginImpl(sessionTransfer);

            return sessionTransfer.getOptionalData();
        } catch (GeneralSecurityException e) {
            throw new AuthenticationException(e.getMessage());
        } catch (IOException e) {
            throw new AuthenticationException(e.getMessage());
        }
    }

    /**
     * Logs in using a one-time password.
     *
     * @param token One time password data.
     * @return One time login result data.
     */
    @Nonnull
    @Override
    public OneTimeLoginResult loginWithOneTimePassword(@Nonnull final String token) throws AuthenticationException {
        LifePreconditions.checkNotNullOrEmpty(token, "The token parameter should not have be null or empty.");
        OneTimeLoginResult oneTimeLoginResult = new OneTimeLoginResult();

        final byte[] rawPrivateKey = Hex.decodeHexString(token);
        OneTimeLoginData encryptedSession = authenticationService.getOneTimeLogin(crypt.sha256(rawPrivateKey));
        if (encryptedSession == null) {
            throw new AuthenticationException();
        }
        // The cgm uid and the optional data are set before the login attempt, so they are reported
        // even when otpLoginFailed ends up true.
        oneTimeLoginResult.setCgmUid(encryptedSession.getCgmUid());
        try {
            SessionTransfer sessionTransfer = SessionTransferFactory.create(rawPrivateKey, encryptedSession, crypt);
            oneTimeLoginResult.setOptionalData(sessionTransfer.getOptionalData());
            final ClientLoginResult loginResult = oneTimeLoginImpl(sessionTransfer);
            oneTimeLoginResult.setWorkflowCheckFailed(loginResult.getWorkflowCheckFailed());
            oneTimeLoginResult.setOtpLoginFailed(false);
        } catch (Exception e) {
            // Any exception inside this try block, checked or unchecked, is swallowed and reported
            // only through otpLoginFailed. That includes a null result from oneTimeLoginImpl, on
            // which reading the workflow flag throws. Only failures before the try block reach the
            // caller.
            LOG.debug("Login with one time password failed.", e);
            oneTimeLoginResult.setOtpLoginFailed(true);
        }

        return oneTimeLoginResult;
    }


    /**
     * Logs in as administrator using a one-time token.
     *
     * @param token token to log in with.
     * @throws AuthenticationException on authentication error.
     * @return map of optional data returned from the server or null if only an administrator login context could be set
     */
    @Nullable
    public Map<String, String> oneTimeAdminLogin(@Nonnull final String token) throws AuthenticationException {
        final byte[] rawPrivateKey = Hex.decodeHexString(token);
        OneTimeLoginData encryptedSession = authenticationService.getOneTimeLogin(crypt.sha256(rawPrivateKey));
        if (encryptedSession == null) {
            throw new AuthenticationException();
        }

        try {
            SessionTransfer sessionTransfer = SessionTransferFactory.create(rawPrivateKey, encryptedSession, crypt);
            oneTimeLoginImpl(sessionTransfer);

            return sessionTransfer.getOptionalData();
        } catch (AuthenticationException e) {
            // An AuthenticationException, such as a transfer without a private key, does not fail
            // the call if the session names an institution. Instead an admin context with claim
            // type AdminPassword and no credential keys is set, and null is returned.
            final String institutionId = encryptedSession.getCgmUid();
            if (institutionId == null || institutionId.isEmpty()) {
                throw new AuthenticationException("Incomplete credential: Missing institution ID");
            }

            shell.setLoginContext(new LoginStateBuilder().
                withParticipant(institutionId, encryptedSession.getCgmNumber(), encryptedSession.getName()).
                withClaim(institutionId, "AdminPassword").
                build());

            return null;
        } catch (GeneralSecurityException e) {
            throw new AuthenticationException(e.getMessage());
        } catch (IOException e) {
            throw new AuthenticationException(e.getMessage());
        }
    }

    @Nullable
    private ClientLoginResult oneTimeLoginImpl(final SessionTransfer transfer) throws GeneralSecurityException, AuthenticationException {
        ClientLoginResult clientLoginResult = null;

        // This is checked before any server call. oneTimeAdminLogin relies on this
        // AuthenticationException to fall back to an admin-only context.
        if (transfer.getCredentialPrivateKey() == null) {
            throw new AuthenticationException("Incomplete credential: Missing private key");
        }

        ECPrivateKey privateKey = (ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(transfer.getCredentialPrivateKey(), transfer.getCredentialPrivateKeyFormat()));

        // A pro-user transfer logs in twice: first as the pro user, then into the institution
        // whose id matches the transfer's participant id.
        if (transfer.getProUserId() != null) {
            // For ProUser we need to do the pre login and get the rsk
            AuthToken authToken = AuthenticationUtils.requestChallenge(transfer.getClaim(), transfer.getClaimType(), authenticationService);
            AuthKey authKey = CredentialUtil.signToken(authToken, new CredentialKeys(privateKey, null, null));
            PreLoginResult preLoginResult = authenticationService.proUserLogin(transfer.getClaim(), transfer.getClaimType(), authKey.getToken());

            CredentialKeys credentialKeys = CredentialUtil.resolveCredentialKeys(authKey.getPrivateKey(), preLoginResult.getKeyDerivation());
            shell.setLoginContext(new LoginStateBuilder().
                withProUser(preLoginResult.getId(), transfer.getClaim(), credentialKeys.getPrivateKey(),
                    credentialKeys.getAuthenticationKey(), credentialKeys.getDerivationKey()).
                build());

            for (ProUserInstitutionData institutionData : preLoginResult.getProUserInstitutionData()) {
                if (institutionData.getInstitutionId().equals(transfer.getParticipantId())) {
                    // And now login normally
                    byte[] institutionKey = crypt.eciesDecrypt(privateKey, institutionData.getRemoteSoftwareKey());
                    // Only the first institution whose id matches is logged into; the loop stops
                    // there.
                    clientLoginResult = institutionLogin(transfer.getParticipantId(), institutionKey, "RemoteSoftwareKey");
                    break;
                }
            }
        } else {
            AuthToken authToken = AuthenticationUtils.requestChallenge(transfer.getClaim(), transfer.getClaimType(), authenticationService);
            AuthKey authKey = CredentialUtil.signToken(authToken, new CredentialKeys(privateKey, null, null));
            LoginResult loginResult = authenticationService.login(transfer.getClaim(), transfer.getClaimType(), authKey.getToken());
            clientLoginResult = ClientLoginResultFactory.create(loginResult, authKey.getPrivateKey(), crypt, shell);
        }

        // This is null when a pro-user transfer names no institution from the pre-login result.
        // The session then holds only the pro-user login state set above.
        return clientLoginResult;
    }


    /**
     * Creates a one-time login token. This token can be used to transfer a session to another client.
     *
     * @param optionalData optional data to store along with the session transfer information.
     * @return token to log in with.
     * @throws AuthenticationException on authentication error.
     */
    @Override
    public String createOneTimeLogin(@Nullable final Map<String, String> optionalData) throws AuthenticationException {
        if (UserType.PRACTICE.equals(shell.getLoginState().getUserType()) && PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
            // A practice-group child hands out a token for its parent shell's session instead of
            // its own. It delegates through the parent's login service.
            return shell.getPracticeGroupParentShell().getLoginService().createOneTimeLogin(optionalData);
        } else {
            return doCreateOneTimeLogin(optionalData);
        }
    }


    private String doCreateOneTimeLogin(Map<String, String> optionalData) throws AuthenticationException {
        try {
            byte[] oneTimeKey;
            byte[] encryptedSession;
            final String encryptionAlgorithm = "ECC";
            // Serialize and encrypt the current session
            byte[] serializedSession = SessionTransferFactory.storeSessionTransfer(shell, optionalData);

            if ("AES".equalsIgnoreCase(encryptionAlgorithm)) {
                oneTimeKey = crypt.random(32);
                encryptedSession = crypt.aesEncrypt(oneTimeKey, serializedSession);
            } else if ("ECC".equals(encryptionAlgorithm)) {
                ECParameterSpec ecParameters = crypt.createECParameters("brainpoolP256r1");
                KeyPair ecKeyPair = crypt.generateECKeyPair(ecParameters);
                // The session is encrypted for the one-time public key, so only the holder of its
                // private scalar, which is the returned token, can recover it.
                encryptedSession = crypt.eciesEncrypt((ECPublicKey) ecKeyPair.getPublic(), serializedSession);
                // The token is the private scalar S of a fresh brainpoolP256r1 key pair.
                // BigInteger.toByteArray returns the minimal two's-complement form, so the key may
                // be 33 bytes with a leading zero byte, or shorter than 32, and the hex token
                // length varies to match. oneTimeLogin hashes exactly these bytes after hex
                // decoding, so both ends must use the same byte form.
                oneTimeKey = ((ECPrivateKey) ecKeyPair.getPrivate()).getS().toByteArray();
            } else {
                throw new BadArgumentException("Unsupported encryption algorithm");
            }

            // Register receiving end of transfer
            authenticationService.createOneTimeLogin(crypt.sha256(oneTimeKey), encryptedSession, encryptionAlgorithm);
            // The server gets only the SHA-256 of the key together with the encrypted session. The
            // key itself leaves this method only as the returned hex string.
            return Hex.encodeHexString(oneTimeKey);
        } catch (GeneralSecurityException e) {
            throw new AuthenticationException(e.getMessage());
        }
    }

    /**
     * Logs in as administrator using the given credential.
     *
     * @param institution institution.
     * @param password password.
     * @throws AuthenticationException on authentication error.
     */
    public void adminLogin(@Nonnull final String institution, @Nonnull final String password) throws AuthenticationException {
        // The admin hash is the raw UTF-8 password bytes, placed as the signature without
        // requesting a challenge. It is kept in the login state for savePassword.
        byte[] adminHash = password.getBytes(Charset.forName("UTF-8"));
        AuthToken authToken = new AuthToken();
        authToken.setSignature(adminHash);

        LoginResult loginResult = authenticationService.login(institution, "AdminPassword", authToken);

        // All credential keys are null; only the server's credential id and domain parameters are
        // kept.
        shell.setLoginContext(new LoginStateBuilder().
            withLoginResult(loginResult).
            withAdminHash(adminHash).
            withClaim(institution, "AdminPassword").
            withCredentials(loginResult.getCredentialId(), null, null, null, null, null, null, loginResult.getDomainParameters()).
            build());
    }

    /**
     * Logs in using an institution software key.
     *
     * @param claim   institution key claim
     * @param encodedKey the encoded key; if null, throws a NotAuthorizedException
     * @param claimType the type of the claim, by default is softwareKey
     * @return ClientLoginResult
     * @throws AuthenticationException authentication exception on authentication error or
     * @throws NotAuthorizedException if an institution key is deactivated
     */
    @Override
    public ClientLoginResult institutionLogin(@Nonnull final String claim, @Nonnull final byte[] encodedKey,
                                              @Nullable String claimType) throws AuthenticationException, NotAuthorizedException {
        return softwareKeyLogin(claim, encodedKey, claimType);
    }

    /**
     * Perform a relogin based on an {@link EncodablePrivateCredential} object.
     *
     * @param reloginToken the private credential that contains claim, claimtype and encoded private key
     * @return ClientloginResult
     * @throws AuthenticationException on authentication error
     * @throws NotAuthorizedException when a client key is deactivated
     */
    public ClientLoginResult relogin(@Nonnull EncodablePrivateCredential reloginToken)
        throws AuthenticationException, NotAuthorizedException {
        return softwareKeyLogin(reloginToken.getPublicCredential().getClaim(),
            reloginToken.getPrivateKeyEncoded(),
            reloginToken.getPublicCredential().getClaimType());
    }

    private ClientLoginResult softwareKeyLogin(String claim, byte[] encodedKey, String claimType)
        throws AuthenticationException {
        // A null key raises NotAuthorizedException before any server call. A null claim type
        // defaults to SoftwareKey.
        if (encodedKey == null) {
            throw new NotAuthorizedException("ProUser is deactivated for this institution");
        }
        if (claimType == null) {
            claimType = "SoftwareKey";
        }
        return pkiLogin(CredentialData.key(claim, claimType, encodedKey));
    }

    /**
     * Re-login for a temporarily logged out institution session.
     *
     * @param claim claim.
     * @param adminHash admin password hash.
     * @throws AuthenticationException on authentication error.
     */
    void internalRelogin(@Nonnull final String claim, final byte[] adminHash) throws AuthenticationException {
        // This uses the same raw-signature scheme as adminLogin. The login result is discarded and
        // the local login state is left unchanged.
        AuthToken authToken = new AuthToken();
        authToken.setSignature(adminHash);
        authenticationService.login(claim, "AdminPassword", authToken);
    }

    /*
    * Create an empty login state instance (protected to allow overriding for test mocks)
    */
    protected LoginState createEmptyLoginState() {
        return new LoginState();
    }


    /**
     * Saves a new password. In an institutional session, the delete password feature can be implemented
     * by just passing a <code>null</code> value to this function.
     *
     * @param newPassword password.
     * @throws AuthenticationException on authentication error.
     */
    public void savePassword(@Nullable final String newPassword) throws AuthenticationException {

        byte[] password;
        // Null and empty both send an empty byte array. Per the method doc, this removes the
        // password in an institutional session.
        if (newPassword == null || newPassword.isEmpty()) {
            password = new byte[]{};
        } else {
            password = newPassword.getBytes(Charset.forName("UTF-8"));
        }
        LoginState loginState = shell.getLoginState();

        AuthToken token;
        // Session credential keys take precedence. The admin hash is used only for sessions
        // without a credential key, such as those set by adminLogin.
        if (loginState.getCredentialKey() != null) {

            AuthToken authToken = AuthenticationUtils.requestChallenge(loginState.getClaim(), loginState.getClaimType(), authenticationService);
            AuthKey authKey = CredentialUtil.signToken(authToken, new CredentialKeys(loginState.getCredentialKey(),
                loginState.getAuthenticationKey(), loginState.getDerivationKey()));
            token = authKey.getToken();

        } else if (loginState.getAdminHash() != null) {

            AuthToken authToken = AuthenticationUtils.requestChallenge(loginState.getParticipantId(), "AdminPassword", authenticationService);
            // The challenge is requested, but its signature is replaced by the stored admin hash,
            // the same raw form adminLogin sends.
            authToken.setSignature(loginState.getAdminHash());
            token = authToken;

        } else {
            throw new NotLoggedInException();
        }

        authenticationService.updateInstitutionPassword(token, password);

        if (loginState.getAdminHash() != null) {
            // Only admin-hash sessions refresh the stored hash, so later uses of it carry the new
            // password bytes. With an empty password the stored hash becomes an empty array.
            shell.setLoginContext(new LoginStateBuilder().withLoginState(loginState).withAdminHash(password).build());
        }
    }

    @Override
    public void logout() {
        // The parent shell is logged out before this one.
        if (isPracticeGroupParentLogoutRequired()) {
            // Logout from parent shell first
            shell.getPracticeGroupParentShell().getLoginService().logout();
        }

        // Errors of the server logout are ignored; the local login state is reset anyway
        try {
            authenticationService.logout();
        } catch (Exception e) {
            // Ignore
        }
        // The local state is reset even when the server logout failed.
        shell.setLoginContext(createEmptyLoginState());
    }

    private boolean isPracticeGroupParentLogoutRequired() {
        // Null roles mean no parent logout is needed.
        if (shell.getLoginState().getRoles() == null) {
            return false;
        }

        return shell.getLoginState().getRoles().contains("practiceGroupChild")
            && shell.hasPracticeGroupParentShell()
            && shell.getPracticeGroupParentShell().isLoggedIn();
    }

    /**
     * Gets the timestamp of the last login. Returns the last time a login occurred.
     *
     * @param credentialId the credentialId for which the last login was issued.
     * @param claimType the claim type of the credential for which the last login was issued.
     * @param appId   the app id for which the last login was issued.
     *
     * @return timestamp of the last successful login or null in case of user error.
     */
    @Nullable
    public DateTime getLastLogin(@Nullable final String credentialId, @Nullable final String claimType, @Nullable final String appId) {
        return authenticationService.getLastLogin(shell.getLoginState().getParticipantId(), credentialId, claimType, appId);

    }

    @Override
    @Nonnull
    public final AuthKey signAuthToken(@Nonnull final AuthToken authToken, @Nonnull final CredentialKeys privateKey) throws AuthenticationException {
        return CredentialUtil.signToken(authToken, privateKey);
    }

    /**
     * Login method for pro user. The user is not logged into institution.
     *
     * @param username username of proUser
     * @param password password of proUser
     * @return the pre login result
     * @throws AuthenticationException if the organization could not be resolved or login failed
     */
    public PreLoginResult proUserLogin(@Nonnull final String username, @Nonnull final String password) throws AuthenticationException {
        if (username == null || username.isEmpty()) {
            throw new BadArgumentException("Username must be set");
        }
        if (password == null || password.isEmpty()) {
            throw new BadArgumentException("Password must be set");
        }

        AuthKey authKey = createAuthKey(CredentialData.proUser(username, password));

        // Send authentication information to server
        PreLoginResult preLoginResult = authenticationService.proUserLogin(username, "ProUser", authKey.getToken());
        CredentialKeys credentialKey = CredentialUtil.resolveCredentialKeys(authKey.getPrivateKey(), preLoginResult.getKeyDerivation());

        for (ProUserInstitutionData institutionData : preLoginResult.getProUserInstitutionData()) {
            // Only ACTIVE institutions have their remote software keys decrypted in place. Others
            // keep the encrypted bytes in the returned result.
            if (institutionData.getStatus() == ProUserInstitutionStatus.ACTIVE) {
                //decrypt the existing Keys from the server with the new generated key
                ECPrivateKey eccKey;
                try {
                    eccKey = credentialKey.getPrivateKey();
                    institutionData.setRemoteSoftwareKey(crypt.eciesDecrypt(eccKey, institutionData.getRemoteSoftwareKey()));
                } catch (GeneralSecurityException e) {
                    throw new AuthenticationException("The remote software key of the institution with id " + institutionData.getInstitutionId() + " could not be " +
                        "decrypted.");
                }
            }
        }

        // The login state is set only after every decryption succeeded; any failure above leaves
        // the previous state.
        shell.setLoginContext(new LoginStateBuilder().
            withProUser(preLoginResult.getId(), username, credentialKey.getPrivateKey(),
                credentialKey.getAuthenticationKey(), credentialKey.getDerivationKey()).
            build());

        return preLoginResult;
    }


    /**
     * Returns a one-time URL for the institution configuration page.
     *
     * @return one-time URL for the institution configuration page.
     * @throws AuthenticationException on authentication error.
     */
    public String getOneTimeAdministrationUrl() throws AuthenticationException {
        String token = createOneTimeLogin(null);
        // The token may belong to the practice-group parent's session (see createOneTimeLogin),
        // while the institution parameter is always this shell's participant id.
        return shell.getServer() + "/webedition/admin/?institution=" + shell.getLoginState().getParticipantId() + "&token=" + token;
    }

    /**
     * Re-login for a temporarily logged out pro user session.
     *
     * @param proUserClaim claim.
     * @param proUserKey private key for login.
     * @param proUserAuthenticationKey authentication key for login.
     */
    public void proUserRelogin(String proUserClaim, ECPrivateKey proUserKey, byte[] proUserAuthenticationKey) {
        AuthToken authToken = AuthenticationUtils.requestChallenge(proUserClaim, "ProUser", authenticationService);
        try {
            AuthKey authKey = signAuthToken(authToken, new CredentialKeys(proUserKey, proUserAuthenticationKey, null));
            authenticationService.proUserLogin(proUserClaim, "ProUser", authKey.getToken());
        } catch (AuthenticationException e) {
            // Authentication failures become an unchecked BadStateException, and the login result
            // is discarded.
            throw new BadStateException(e);
        }
    }

    /**
     * Creates a temporary DataExport claim based on the given password and login state.
     * @param password for the claim of the logged in participant
     * @param cgmId if another person then the logged in one is for creating the data export credential
     * @return a created private DataExportKey credential
     * @throws AuthenticationException when the password does not match or the credential could not be created
     */
    public PrivateCredential createDataExportCredential(String password, @Nullable String cgmId) throws AuthenticationException {
        final LoginState loginState = shell.getLoginState();
        final AuthKey authKey = getAndSignAuthToken(loginState.getClaim(), loginState.getClaimType(), password);

        final PrivateCredential privateCredential;
        // A null cgmId, or one equal to the own participant id ignoring case, takes the
        // own-account branch.
        if (cgmId != null && !cgmId.equalsIgnoreCase(loginState.getParticipantId())) {
            //check if the password was correct
            final AuthenticationService authenticationService = shell.getBackendProxyFactory().createProxy("Security",
                AuthenticationService.class);

            // In this branch the password token is not used to create the credential, so it is
            // verified explicitly before acting through a custodian shell.
            if (!authenticationService.verifyAuthorization(authKey.getToken(), null)) {
                throw new AuthenticationException();
            }

            //a custodian client shell is needed to act for the other person
            Shell custodianShell = shell.instantiateCustodianClientShell(cgmId, null);

            //request a challenge for the custodian key
            AuthToken custodianToken = custodianShell.getBackendProxyFactory().createProxy("Security", AuthenticationService.class)
                .requestChallengeExtended(cgmId, "CustodianKey", 1);
            LoginState custodian = custodianShell.getLoginState();

            final AuthKey custodianAuthKey = CredentialUtil.signToken(custodianToken,
                new CredentialKeys(custodian.getCredentialKey(), custodian.getAuthenticationKey(), custodian.getDerivationKey()));

            // Any existing DataExportKey of the target is deleted first. The new one is valid for
            // ten minutes by the local clock.
            custodianShell.getLoginService().deleteDataExportCredential();

            privateCredential = createNewSoftwareCredential(custodianAuthKey, cgmId, "DataExportKey",
                DateTime.now().plusMinutes(10), null, null);

            custodianShell.getLoginService().logout();
        } else {
            deleteDataExportCredential();
            privateCredential = createNewSoftwareCredential(authKey, loginState.getParticipantId(),
                "DataExportKey", DateTime.now().plusMinutes(10), null, null);
        }

        return privateCredential;
    }

    /**
     * deletes the data export credential.
     *
     * @throws AuthenticationException when the credential could not be deleted
     */
    @Override
    public void deleteDataExportCredential() throws AuthenticationException {
        final boolean exists = authenticationService.credentialExists("DataExportKey");

        // Nothing is signed or sent when no DataExportKey exists.
        if (exists) {
            final LoginState loginState = shell.getLoginState();
            final AuthToken authToken = AuthenticationUtils.requestChallenge(loginState.getClaim(), loginState.getClaimType(), authenticationService);
            final AuthKey authKey = CredentialUtil.signToken(authToken,
                new CredentialKeys(loginState.getCredentialKey(), loginState.getAuthenticationKey(), loginState.getDerivationKey()));

            shell.getBackendProxyFactory().createProxy("Security", AuthenticationService.class)
                .deleteCredential(authKey.getToken(), loginState.getParticipantId(), "DataExportKey");
        }
    }

    @Nullable
    public DateTime getExpirationDate(@Nonnull final String claimType) {
        return shell.getBackendProxyFactory().createProxy("Pki", CredentialService.class).getExpirationDate(claimType);
    }

    @Nonnull
    public String loginRemote(@Nonnull String country, @Nullable Person prefilledPerson, @Nullable RemoteWorkflowCallback callback, @Nullable String forwardingPartnerUrl, @Nullable WorkflowEntryPoint workflowEntryPoint, @Nullable Boolean isClientTokenRequested, @Nullable String deviceId, @Nullable String otpToken, @Nullable Map<String, String> metadata) {

        LifePreconditions.checkNotNullOrEmpty(country, "Country should not be null or empty.");
        // deviceId is required only when isClientTokenRequested is TRUE; null counts as not
        // requested.
        if (Boolean.TRUE.equals(isClientTokenRequested)) {
            LifePreconditions.checkNotNullOrEmpty(deviceId, "If a client token is requested, the deviceId must be set.");
        }

        final WorkflowPropertiesBuilder workflowPropertiesBuilder = new WorkflowPropertiesBuilder();
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.LABEL, WorkflowLabels.LOGIN);
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.COUNTRY, country);
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.PREFILLED_PERSON, prefilledPerson);
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.FORWARDING_URL, forwardingPartnerUrl);
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.WORKFLOW_ENTRY_POINT, workflowEntryPoint);
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.REQUEST_CLIENT_TOKEN, isClientTokenRequested);
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.DEVICE_NAME, deviceId);
        workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.OTP, otpToken);
        workflowPropertiesBuilder.addSensitiveWorkflowProperty(WorkflowPropertiesKeys.LOGIN_METADATA, metadata);

        // The whole metadata map has already been added as sensitive. institutionId and aisToken
        // are copied again, into INVITER and INVITER_TOKEN.
        if (metadata != null && !metadata.isEmpty()) {
            if (metadata.containsKey("institutionId")) {
                workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.INVITER, metadata.get("institutionId"));
            }

            if (metadata.containsKey("aisToken")) {
                workflowPropertiesBuilder.addWorkflowProperty(WorkflowPropertiesKeys.INVITER_TOKEN, metadata.get("aisToken"));
            }
        }

        return remoteWorkflowService.requestAccountPortalWorkflow(workflowPropertiesBuilder.build(), callback);

    }

    /**
     * Background task that processes the todos of the patient.
     */
    private class ProcessTodosBackgroundTask implements BackgroundTask<Void> {
        @Override
        public Void run(final Shell shell) {
            // This uses the shell passed to run, not the outer field.
            shell.getPatientService().processTodos();
            return null;
        }
    }
}
