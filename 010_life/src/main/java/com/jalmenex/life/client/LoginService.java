/*
 * Declares the client-side authentication contract as an interface that extends LifeService, so it
 * holds no state or logic of its own. It covers login variants, password, PIN and
 * security-question upkeep, credential creation and reset, token signing, and one-time and remote
 * logins. The types connect the calls. getTokenTask yields a TokenTask that
 * generateSignedTaskToken and registerUsername accept. Those two and createAuthKey return an
 * AuthKey, which the credential-creation methods and getKeyPair take. generateSignedAuthToken
 * produces an AuthToken that confirmTokenTask and signAuthToken consume. Most methods signal
 * failure by throwing AuthenticationException.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.authentication.AuthKey;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialKeys;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.catalogs.dto.SecurityQuestion;
import com.jalmenex.life.client.data.OneTimeLoginResult;
import com.jalmenex.life.client.data.remoteworkflow.WorkflowEntryPoint;
import com.jalmenex.life.client.util.ClientLoginResult;
import com.jalmenex.life.client.util.EncodablePrivateCredential;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.PreLoginResult;
import com.jalmenex.life.security.dto.TokenTask;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Person;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public interface LoginService extends LifeService {
    /**
     * Interface fields are implicitly public static final, so this name is a compile-time constant
     * shared by every implementation.
     */
    String SERVICE_NAME = "LegacyLoginService";

    /**
     * Unlike the password logins, this takes a single required CredentialData and returns the same
     * ClientLoginResult type.
     */
    ClientLoginResult pkiLogin(@Nonnull CredentialData credential) throws AuthenticationException;
    /**
     * No checked exception is declared, so callers need no AuthenticationException handling around
     * logout.
     */
    public void logout();

    /** returns the last login date of a user (if same credential is used) **/
    @Nullable
    public DateTime getLastLogin(@Nullable String username, @Nullable String credentialData, @Nullable String applicationId);

    /**
     * Overload without a one-time password; the three-argument form below adds a nullable otp.
     */
    ClientLoginResult login(@Nonnull String username, @Nonnull String password) throws AuthenticationException;

    /**
     * Only otp is nullable, so callers may pass null when no one-time password is at hand.
     */
    ClientLoginResult login(@Nonnull String username, @Nonnull String password, @Nullable String otp) throws AuthenticationException;

    /**
     * Unlike login, the otp here is required.
     */
    ClientLoginResult refugeeLogin(@Nonnull String loginData, @Nonnull String otp) throws AuthenticationException;

    /**
     * Returns void, so success is signalled only by the absence of an AuthenticationException; the
     * same holds for several other login methods below.
     */
    void loginIdm(@Nonnull String username, @Nonnull String identityToken) throws AuthenticationException;

    /** Logs in with a user's emergency credential. */
    void emergencyLogin(@Nonnull String token) throws AuthenticationException;

    /** logs a user in using its profile only */
    public void anonymousLogin(@Nonnull Profile profile);

    /** logs a user/device in using its profile only. An adhoc login does not add a
     * * responder in the initiator device's (bucket-)list. */
    public void adHocLogin(@Nonnull final String userId, @Nonnull final String deviceId);

    /**
     * All three strings are required. The returned AuthToken is the type accepted by
     * confirmTokenTask and signAuthToken.
     */
    AuthToken generateSignedAuthToken(@Nonnull String tokenParams, @Nonnull String tokenData, @Nonnull String signatureAlias) throws AuthenticationException;

    /**
     * Takes a TokenTask of the kind getTokenTask returns. The result is an AuthKey, the input the
     * createNew*Credential methods need.
     */
    public AuthKey generateSignedTaskToken(@Nonnull TokenTask tokenTask, @Nonnull String username) throws AuthenticationException;

    /**
     * Both credential strings are required; unlockPassword below takes the same pair plus an
     * optional tan.
     */
    public void changePassword(@Nonnull String encryptedCredentials, @Nonnull String encodedCredentials) throws AuthenticationException;

    void unlockPassword(@Nonnull String encryptedCredentials, @Nonnull String encodedCredentials, @Nullable String tan) throws AuthenticationException;

    public void changePasswordProUser(@Nonnull String username, @Nonnull String password) throws AuthenticationException;

    /**
     * Declared non-null and without checked exceptions, as is generateRefugeeCode below.
     */
    @Nonnull
    String generateSuperPin();

    @Nonnull
    String generateRefugeeCode();

    /**
     * Lets a caller check for an existing super PIN credential before calling activateSuperPin or
     * verifySuperPin.
     */
    public boolean hasSuperPinCredential();

    /**
     * The encrypted PIN may be null while the username is required.
     */
    public void activateSuperPin(@Nullable String encryptedPinEncoded, @Nonnull String username) throws AuthenticationException;

    /**
     * A mismatch can only be reported through the boolean, since no exception is declared.
     */
    public boolean verifySuperPin(@Nonnull String encryptedCredentialEncoded, @Nonnull String superPin);

    /** a list of all available security questions */
    @Nonnull
    Collection<SecurityQuestion> getSecurityQuestions();

    /** returns true, if the security question is already initialized */
    public boolean hasSecurityQuestion();

    public SecurityQuestion getSecurityQuestion();

    public void setSecurityQuestion(@Nonnull String securityQuestionId, @Nonnull String answer, @Nullable String data) throws AuthenticationException;

    public String getUsername(@Nonnull String securityQuestionId, @Nonnull String answer) throws AuthenticationException;

    public void resetPassword(@Nonnull String securityQuestionId, @Nonnull String answer,
                              @Nonnull String username, @Nonnull String password)
            throws AuthenticationException;

    /**
     * All six strings are required.
     */
    public void resetPasswordCredential(@Nonnull String username, @Nonnull String password,
                                        @Nonnull String policyString, @Nonnull String logonId,
                                        @Nonnull String encodedCredential, @Nonnull String credentialData)
            throws AuthenticationException;

    public PrivateCredential resetSoftwareKey(@Nonnull String username, @Nonnull String password, @Nonnull String key) throws AuthenticationException;

    public PrivateCredential resetCredential(@Nonnull CredentialData oldCredential, @Nonnull CredentialData newCredential) throws AuthenticationException;

    /** password reset for a provider user **/
    public void resetPasswordAssistantProUser(@Nonnull String username, @Nonnull String password) throws AuthenticationException, GeneralSecurityException;

    public void requestResetUsername(@Nonnull String data, @Nullable String minePhrase)
            throws AuthenticationException;

    /**
     * dateOfBirth is passed as a String, so its format is left to the implementation.
     */
    public void requestUsername(@Nonnull String firstName,
                                @Nonnull String lastName,
                                @Nonnull String dateOfBirth,
                                @Nonnull String password,
                                @Nullable String minePhrase)
            throws AuthenticationException;

    /**
     * Declared non-null and without a throws clause, unlike confirmTokenTask, which follows.
     */
    @Nonnull
    public TokenTask getTokenTask(@Nonnull String id);

    public void confirmTokenTask(@Nonnull String tokenTaskId,
                                 @Nonnull AuthToken signedAuthToken)
            throws AuthenticationException;

    public AuthKey registerUsername(@Nonnull TokenTask tokenTask,
                                    @Nonnull String unencryptedCredentialDataEncoded,
                                    @Nonnull String minePhrase)
            throws AuthenticationException;

    @Nullable
    ClientLoginResult twoFactorLogin(@Nonnull String username, @Nonnull String identityToken) throws AuthenticationException;

    @Nonnull
    ClientLoginResult twoFactorTokenLogin(@Nonnull String immutableToken, @Nonnull String identityToken) throws AuthenticationException;

    @Nonnull
    ClientLoginResult twoFactorLoginReset(@Nonnull String username) throws AuthenticationException;

    /** this method doesn't persist anything into the user's keystore. */
    @SuppressWarnings("UnusedDeclaration")
    @Nonnull
    @Deprecated
    AuthKey getAndSignAuthToken(@Nonnull String username, @Nonnull String password, @Nonnull String minePhrase) throws AuthenticationException;

    /** this method doesn't persist anything into the user's keystore. */
    @Nonnull
    AuthKey createAuthKey(CredentialData credentialData) throws AuthenticationException;

    /**
     * Parameters after authKey other than passphrase are optional.
     */
    PrivateCredential createNewSoftwareCredential(@Nonnull AuthKey authKey, @Nullable String algorithm,
                                                  @Nonnull String passphrase, @Nullable DateTime expiristOn,
                                                  @Nullable String alias, @Nullable String token) throws AuthenticationException;

    /**
     * algorithm is the sixth parameter here but the second in createNewSoftwareCredential. Because
     * the neighbouring arguments are also Strings, swapped positions compile without error.
     */
    public PrivateCredential createNewSoftwareCredentialWithKeyPair(@Nonnull AuthKey authKey, @Nullable String policyName,
                                                                    @Nonnull String passphrase, @Nullable DateTime expires,
                                                                    @Nullable String alias, @Nullable String algorithm,
                                                                    @Nonnull KeyPair newKeyPair) throws AuthenticationException;

    /**
     * Takes a CredentialData in place of a passphrase and algorithm.
     */
    PrivateCredential createNewCredential(@Nonnull AuthKey authKey, @Nonnull CredentialData credentialData, @Nullable DateTime expiristOn,
                                          @Nullable String alias, @Nullable String token) throws AuthenticationException;

    /**
     * Has neither a nullability annotation nor a throws clause.
     */
    KeyPair getKeyPair(@Nonnull AuthKey authKey);

    /**
     * The key arrives as raw bytes, as does institutionData in institutionLogin.
     */
    @Nonnull
    public ClientLoginResult custodianKeyLogin(@Nonnull String username, @Nonnull byte[] custodianKey) throws AuthenticationException;

    /* one time login token */
    @Nullable
    Map<String, String> oneTimeLogin(@Nonnull String token) throws AuthenticationException;

    /**
     * Returns a non-null OneTimeLoginResult, whereas oneTimeLogin and oneTimeAdminLogin return
     * maps that may be null.
     */
    @Nonnull
    OneTimeLoginResult loginWithOneTimePassword(@Nonnull String immutableToken) throws AuthenticationException;

    @Nullable
    Map<String, String> oneTimeAdminLogin(@Nonnull String token) throws AuthenticationException;

    /** creates the one time login token, requires an active ongoing login */
    String createOneTimeLogin(@Nullable Map<String, String> parameters) throws AuthenticationException;

    void adminLogin(@Nonnull String minePhrase, @Nonnull String identityToken) throws AuthenticationException;

    public ClientLoginResult institutionLogin(@Nonnull String institutionKey, @Nonnull byte[] institutionData,
                                              @Nullable String passphrase) throws AuthenticationException;

    /**
     * Logs in again from an EncodablePrivateCredential rather than from a username and password.
     */
    ClientLoginResult relogin(@Nonnull EncodablePrivateCredential encryptedCredential) throws AuthenticationException;

    public void savePassword(@Nullable String passphrase) throws AuthenticationException;

    /** sign the authToken with a previously generated credential object */
    @Nonnull
    AuthKey signAuthToken(@Nonnull AuthToken authToken,
                          @Nonnull CredentialKeys credentialKeys) throws AuthenticationException;

    /**
     * Returns a PreLoginResult, not the ClientLoginResult that the other logins return.
     */
    PreLoginResult proUserLogin(@Nonnull String username, @Nonnull String password) throws AuthenticationException;

    String getOneTimeAdministrationUrl() throws AuthenticationException;

    /**
     * exportData carries no annotation; identityLevel is explicitly nullable.
     */
    PrivateCredential createDataExportCredential(String exportData, @Nullable String identityLevel) throws AuthenticationException;

    void deleteDataExportCredential() throws AuthenticationException;

    /** returns the PrivateCredential expiration date. */
    @Nullable
    DateTime getExpirationDate(@Nonnull String alias);

    /**
     * Only refugeeToken is required. forceLogin is a boxed Boolean, so null is a third state
     * besides true and false. The method declares no AuthenticationException and must return a
     * non-null String.
     */
    @Nonnull
    String loginRemote(@Nonnull String refugeeToken, @Nullable Person person,
                       @Nullable RemoteWorkflowCallback remoteWorkflowCallback,
                       @Nullable String patientId, @Nullable WorkflowEntryPoint workflowEntryPoint,
                       @Nullable Boolean forceLogin, @Nullable String notificationToken,
                       @Nullable String workflowPrivacySettings, @Nullable Map<String,String> workflowParameters);
}
