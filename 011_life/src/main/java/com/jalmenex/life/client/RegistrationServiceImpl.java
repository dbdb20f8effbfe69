/*
 * Registers institutions, patients, health professionals and pro users from the client side, and
 * manages how pro users are tied to institutions. Each registration makes fresh elliptic-curve key
 * pairs on one named curve, builds credentials signed by a new root key, and sends only their
 * public halves to the account service; the private credential, or prepared patient or HCP data,
 * goes back to the caller. The pro-user methods first derive public key data from a username and
 * password with updateProUserPublicKeyData. They then encrypt institution key material to that
 * public key and drive invite, activate, add, reject and create calls through the account and
 * pro-user services. Several methods read the participant id, credential key or root keys from the
 * shell's login state, so they need a logged-in session. Anything that reads a pro user's public
 * key must run after updateProUserPublicKeyData has written it.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.authentication.AuthKey;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.clearinghouse.dto.ClearingHouse;
import com.jalmenex.life.client.data.account.ContextState;
import com.jalmenex.life.client.data.account.PreparedHcpData;
import com.jalmenex.life.client.data.account.PreparedPatientData;
import com.jalmenex.life.client.util.EncodingTools;
import com.jalmenex.life.client.util.UUIDTools;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.insurance.dto.Insurance;
import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.registration.PrivateCredentialBuilder;
import com.jalmenex.life.security.api.ProUserRoleService;
import com.jalmenex.life.security.api.ProUserService;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.dto.ProUserType;
import com.jalmenex.life.security.dto.RegisterHcp;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.security.dto.RegistrationResult;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.security.exceptions.ClaimExistsException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RegistrationServiceImpl implements RegistrationService {

    /**
     * Curve name passed to createECParameters for every key pair and to each CredentialUtil call,
     * so all keys and credentials built here are on the same curve.
     */
    private static final String domainParameters = "brainpoolP256r1";

    private final Shell shell;
    private final com.jalmenex.life.security.api.AccountService accountService;
    private final ProUserService proUserService;
    private final ProUserRoleService proUserRoleService;
    /**
     * One software CryptoEngine per service instance, shared by every key generation, encryption,
     * signing and HMAC step below.
     */
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

    /**
     * Statuses from which activateProUserForInstitution may activate an existing institution
     * entry; any other status is refused with BadArgumentException. setRoles ignores new roles for
     * three of these four, so among them only a PENDING entry takes caller-given roles.
     */
    private static final Set<ProUserInstitutionStatus> activatableProUserStates = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ProUserInstitutionStatus.DEACTIVATED,
            ProUserInstitutionStatus.PASSWORD_RESET,
            ProUserInstitutionStatus.PENDING,
            ProUserInstitutionStatus.SECOND_FACTOR_RESET)));

    public RegistrationServiceImpl(Shell shell, com.jalmenex.life.security.api.AccountService accountService, ProUserService proUserService,
            ProUserRoleService proUserRoleService) {
        this.shell = shell;
        this.accountService = accountService;
        this.proUserService = proUserService;
        this.proUserRoleService = proUserRoleService;
    }

    public PrivateCredential registerInstitution(@Nonnull GenericOrganization organization, @Nonnull RegisterInstitution registrationData) {
        // Delegates with a null SuperPIN, so only the software-key credential is registered.
        return registerInstitution(organization, registrationData, null);
    }

    public PrivateCredential registerInstitution(@Nonnull GenericOrganization organization, @Nonnull  RegisterInstitution registrationData, @Nullable String superPin) {
        try {
            // The root key pair defines the participant, and its private key signs every
            // credential built below; this method neither returns nor stores it.
            ECParameterSpec ecParameters = crypt.createECParameters(domainParameters);
            java.security.KeyPair rootKey = crypt.generateECKeyPair(ecParameters);
            Participant participant = CredentialUtil.createParticipant(rootKey, domainParameters);
            // A second, separate key pair whose encoded private key is wrapped into the returned
            // credential under the "SoftwareKey" label.
            KeyPair softwareKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));

            List<Credential> credentials = new ArrayList<>();
            PrivateCredential credential = CredentialUtil.createPrivateCredential(CredentialData.key(participant.getId(), "SoftwareKey", softwareKey.getPrivate().getEncoded()), (ECPrivateKey)rootKey.getPrivate(), domainParameters);
            // Only the public half is sent to the server; the private credential stays with the
            // caller.
            credentials.add(credential.getPublicCredential());
            // With a SuperPIN, a second public credential signed by the same root key is
            // registered as well, so the list holds two credentials instead of one.
            if(superPin != null){
                PrivateCredential superPinCredential = CredentialUtil.createPrivateCredential(CredentialData.superpin(participant.getId(),superPin), (ECPrivateKey)rootKey.getPrivate(), domainParameters);
                credentials.add(superPinCredential.getPublicCredential());
            }
            RegistrationResult result = accountService.registerInstitution(organization, participant, registrationData, credentials);
            // Applies the server's RegistrationResult to the private credential before handing it
            // back, so the caller gets a credential matched to the registered account.
            PrivateCredentialBuilder.extractRegistrationResult(credential, result);
            return credential;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    /**
     * Same steps as registerInstitution, without the SuperPIN option; the single public credential
     * goes to registerPracticeExtended.
     */
    public PrivateCredential registerPractice(@Nonnull Practice practice, @Nonnull RegisterInstitution registrationData) {
        try {
            java.security.KeyPair rootKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));
            Participant participant = CredentialUtil.createParticipant(rootKey, domainParameters);
            KeyPair softwareKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));

            PrivateCredential credential = CredentialUtil.createPrivateCredential(CredentialData.key(participant.getId(), "SoftwareKey", softwareKey.getPrivate().getEncoded()), (ECPrivateKey)rootKey.getPrivate(), domainParameters);
            RegistrationResult result =
                accountService.registerPracticeExtended(practice, participant, registrationData, credential.getPublicCredential());
            PrivateCredentialBuilder.extractRegistrationResult(credential, result);
            return credential;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    /**
     * Same key and credential steps as registerPractice, sent through registerPharmacyExtended.
     */
    public PrivateCredential registerPharmacy(@Nonnull Pharmacy pharmacy, @Nonnull RegisterInstitution registrationData) {
        try {
            java.security.KeyPair rootKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));
            Participant participant = CredentialUtil.createParticipant(rootKey,domainParameters);
            KeyPair softwareKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));

            PrivateCredential credential = CredentialUtil.createPrivateCredential(CredentialData.key(participant.getId(), "SoftwareKey", softwareKey.getPrivate().getEncoded()), (ECPrivateKey)rootKey.getPrivate(), domainParameters);
            RegistrationResult result =
                    this.accountService.registerPharmacyExtended(pharmacy, participant, registrationData, credential.getPublicCredential());
            PrivateCredentialBuilder.extractRegistrationResult(credential, result);
            return credential;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    /**
     * Same key and credential steps as registerPractice, sent through registerInsuranceExtended.
     */
    public PrivateCredential registerInsurance(@Nonnull Insurance insurance, @Nonnull  RegisterInstitution registrationData) {
        try {
            java.security.KeyPair rootKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));
            Participant participant = CredentialUtil.createParticipant(rootKey, domainParameters);
            KeyPair softwareKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));

            PrivateCredential credential = CredentialUtil.createPrivateCredential(CredentialData.key(participant.getId(), "SoftwareKey", softwareKey.getPrivate().getEncoded()),(ECPrivateKey)rootKey.getPrivate(), domainParameters);
            RegistrationResult result =
                    this.accountService.registerInsuranceExtended(insurance, participant, registrationData, credential.getPublicCredential());
            PrivateCredentialBuilder.extractRegistrationResult(credential, result);
            return credential;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    public PrivateCredential registerClearingHouse(@Nonnull ClearingHouse clearingHouse, @Nonnull  RegisterInstitution registrationData) {
        try {
            java.security.KeyPair rootKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));
            Participant participant = CredentialUtil.createParticipant(rootKey, domainParameters);
            KeyPair softwareKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));

            PrivateCredential credential = CredentialUtil.createPrivateCredential(CredentialData.key(participant.getId(), "SoftwareKey", softwareKey.getPrivate().getEncoded()),(ECPrivateKey)rootKey.getPrivate(), domainParameters);
            // This call returns only a participant id, not a RegistrationResult, so the next two
            // lines set the public credential's participant and claim to that id by hand.
            String participantId = this.accountService.registerClearingHouse(clearingHouse, participant, registrationData, credential.getPublicCredential());
            credential.getPublicCredential().setParticipant(participantId);
            credential.getPublicCredential().setClaim(participantId);
            return credential;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    /**
     * Pass-through to the account service; the code is checked there, not here.
     */
    public void activateInstitution(@Nonnull String institutionId, @Nonnull String activationCode) {
        this.accountService.activateInstitution(institutionId, activationCode);
    }

    public PrivateCredential registerProUserWithPractice(@Nonnull Practice practice, @Nonnull RegisterInstitution registrationDataInstitution, @Nullable ProUser proUser, @Nullable String password, @Nullable ContextState contextState, @Nullable String matchedPracticeId, @Nullable String verifiedDocCheckToken, @Nullable GenericOrganization billingInformation) {
        try {
            // True means the caller passed a ProUser object, which is treated as a new user; null
            // means the logged-in pro user is reused.
            boolean newProUser = proUser != null;

            if (newProUser) {
                LifePreconditions.checkNotNullOrEmpty(password, "If a new ProUser is given you need to provide also a new password.");
                // Must run before createRSKCredential below, which reads the public key and format
                // this call writes onto proUser.
                updateProUserPublicKeyData(proUser, password);
            } else {
                // Without a supplied user, a logged-in pro user id is required; otherwise the
                // precondition fails before any key is generated.
                LifePreconditions.checkNotNullOrEmpty(this.shell.getLoginState().getProUserId(), "When not already logged in as a proUser, you must provide a new proUser and a new password.");
                // Loads the pro user from proUserService so that its stored public key data can be
                // used below.
                proUser = this.proUserService.getProUserById(null, false);
            }

            java.security.KeyPair rootKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));
            Participant participant = CredentialUtil.createParticipant(rootKey, domainParameters);
            KeyPair remoteSoftwareKey = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));

            // The credential wraps the remote software key's private key, has no participant yet
            // (null), and is signed by the new root key; participant and claim are set from the
            // returned practice id afterwards.
            PrivateCredential credential = CredentialUtil.createPrivateCredential(CredentialData.key(null, "RemoteSoftwareKey", remoteSoftwareKey.getPrivate().getEncoded()),(ECPrivateKey)rootKey.getPrivate(), domainParameters);
            // Builds a second credential from the pro user's public key data and the same key
            // pair, sent along as credentialRSK.
            Credential credentialRSK =this.shell.getRawLoginService().createRSKCredential(proUser.getPublicKey(), proUser.getPublicKeyFormat(), remoteSoftwareKey);
            // The ProUser object is sent only when the caller supplied it, otherwise null; a
            // ContextState contributes just its state value.
            String practiceId = this.accountService.registerProUserWithPractice(practice, participant, registrationDataInstitution, newProUser?proUser:null, credential.getPublicCredential(), credentialRSK, contextState == null ? null : contextState.getState(), matchedPracticeId, verifiedDocCheckToken, billingInformation);
            credential.getPublicCredential().setParticipant(practiceId);
            credential.getPublicCredential().setClaim(practiceId);
            return credential;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    @Override
    public void updateProUserPublicKeyData(@Nonnull ProUser proUser, @Nonnull String password) {
        // Builds a credential from username and password with no signing key. Only its public
        // fields are copied onto proUser, and the private credential is dropped. All eight fields
        // are overwritten, so calling again with another password replaces the earlier key data
        // completely.
        PrivateCredential proUserCredential = CredentialUtil.createPrivateCredential(CredentialData.proUser(proUser.getUserName(), password), null, domainParameters);
        proUser.setKeyDerivationSecret(proUserCredential.getPublicCredential().getKeyDerivationSecret());
        proUser.setKeyDerivationSecretFormat(proUserCredential.getPublicCredential().getKeyDerivationSecretFormat());
        proUser.setPublicKey(proUserCredential.getPublicCredential().getPublicKey());
        proUser.setPublicKeyFormat(proUserCredential.getPublicCredential().getPublicKeyFormat());
        proUser.setSalt(proUserCredential.getPublicCredential().getSalt());
        proUser.setIterations(proUserCredential.getPublicCredential().getIterations());
        proUser.setAuthenticationKey(proUserCredential.getPublicCredential().getAuthenticationKey());
        proUser.setKeyDerivation(proUserCredential.getPublicCredential().getKeyDerivation());
    }

    public ProUser requestProUserForInstitution(@Nullable ProUser proUser, @Nullable String password, @Nonnull String institutionId,
                                                @Nullable ContextState contextState, @Nullable String verifiedDocCheckToken,
                                                @Nullable Boolean skipMailNotification, @Nullable GenericOrganization billingInformation) {
        // Same precondition pattern as registerProUserWithPractice: a supplied user needs a
        // password and gets fresh key data, while null requires a logged-in pro user and is passed
        // on as null.
        if (proUser != null) {
            LifePreconditions.checkNotNullOrEmpty(password, "If a new ProUser is given you need to provide also a new password.");
            updateProUserPublicKeyData(proUser, password);
        } else {
            LifePreconditions.checkNotNullOrEmpty(this.shell.getLoginState().getProUserId(), "When not already logged in as a proUser, you must provide a new proUser and a new password.");
        }
        return this.accountService.requestProUserForInstitution(proUser, institutionId, contextState == null ? null : contextState.getState(), verifiedDocCheckToken, skipMailNotification, billingInformation);
    }

    public ProUser registerProUser(@Nonnull ProUser proUser, @Nonnull String password) {
        // Only CALL_CENTER accounts are accepted; any other type throws before key data is written
        // onto proUser.
        if(proUser.getAccountType() != ProUserType.CALL_CENTER) {
            throw new BadStateException("Only for ProUserType.CALL_CENTER.");
        }
        updateProUserPublicKeyData(proUser, password);
        // Created with null as the second argument and without institution data from this method.
        return this.proUserService.createProUser(proUser, null);
    }

    public ProUser activateProUserForInstitution(@Nullable Set<ProUserRole> roles, @Nonnull String proUserId) {
        ProUser proUser = this.proUserService.getProUserById(proUserId, null);
        ProUserInstitutionData data;
        // A call-center user with no institution data gets a fresh entry for the logged-in
        // participant; its id and status are unset, which sends it down the invite branch below.
        if (proUser.getAccountType() == ProUserType.CALL_CENTER && proUser.getProUserInstitutionData().isEmpty()) {
            // We may have Call Center ProUsers without institution data, which are set up when they are invited.
            // Add a new institution data for the current institution, activate that one
            data = new ProUserInstitutionData();
            data.setInstitutionId(this.shell.getLoginState().getParticipantId());
        } else {
            // Only the first entry is considered. For a user who is not call-center and has no
            // entries, next() throws NoSuchElementException.
            data = proUser.getProUserInstitutionData().iterator().next();
            if (!activatableProUserStates.contains(data.getStatus())) {
                throw new BadArgumentException("No activatable InstitutionData found.");
            }
        }
        // Roles replace the existing ones only if they are non-empty and the status allows it; the
        // remote software key is always re-encrypted to the pro user's current public key.
        setRoles(data, roles);
        setRemoteSoftwareKey(data, proUser);
        if (data.getId() == null) {
            // institution data without id and without proUser id can not be already persisted, we assume that it is the one from above.
            return this.accountService.inviteProUserForInstitution(proUserId, data);
        } else {
            // An already stored entry is activated with the updated roles and key.
            return this.accountService.activateProUserInstitutionData(data);
        }
    }

    public ProUser addProUserForInstitution(@Nullable Set<ProUserRole> roles, @Nonnull String proUserId, @Nonnull String institutionId, @Nonnull String superPIN)
            throws AuthenticationException {
        // Gets an auth key from the institution's SuperPIN through the login service; a failure
        // throws AuthenticationException before the pro user is fetched or anything is sent.
        AuthKey authKey = this.shell.getLoginService().createAuthKey(CredentialData.superpin(institutionId, superPIN));
        ProUser proUser = this.proUserService.getProUserById(proUserId, null);
        // A fresh entry has no status, so setRoles applies any non-null, non-empty roles.
        ProUserInstitutionData data = new ProUserInstitutionData();
        data.setInstitutionId(institutionId);
        setRoles(data, roles);
        setRemoteSoftwareKey(data, proUser);
        // The auth key's token, not the SuperPIN itself, goes to the account service.
        return this.accountService.addProUserForInstitution(authKey.getToken(), proUserId, data);
    }

    public ProUser rejectProUserForInstitution(@Nonnull String proUserId, @Nonnull String institutionId) {
        // Only a PENDING request can be rejected; if no PENDING entry is found for this pair,
        // BadArgumentException is thrown.
        ProUserInstitutionData data = this.proUserService.findInstitutionDataByProUserInstitution(institutionId, proUserId, ProUserInstitutionStatus.PENDING);
        if (data == null) {
            throw new BadArgumentException("No PENDING InstitutionData found.");
        }
        return this.accountService.rejectProUserInstitutionData(data);
    }

    public void confirmProUserEmail(@Nonnull String token) {
        this.accountService.confirmProUserEmail(token);
    }

    public Collection<ProUser> findProUserRequestsForInstitution(@Nonnull String institutionId, @Nullable ListPage page) {
        return this.accountService.findProUserRequestsForInstitution(institutionId, page);
    }

    public void resendProUserEmailConfirmation() {
        this.accountService.resendProUserEmailConfirmation();
    }

    public ProUser registerProUserForInstitution(@Nonnull ProUser proUser, @Nonnull String password, @Nullable Collection<ProUserRole> initialRoles) {
        // checkNotNull runs first because the account-type check dereferences proUser; the login
        // check comes last because login state supplies the participant id and credential key
        // below.
        LifePreconditions.checkNotNull(proUser, "ProUser must not be null.");
        LifePreconditions.checkNotNullOrEmpty(password, "Password must not be empty/null.");
        LifePreconditions.checkTrue(proUser.getAccountType() == ProUserType.ASSISTANT || proUser.getAccountType() == ProUserType.HCP, "Only for ProUserType.ASSISTANT or ProUserType.HCP.");
        LifePreconditions.checkLoggedIn(this.shell.getLoginState(), "ProUser is not loggedIn");

        try {
            // Fresh key data must exist before the public key is decoded on the next line.
            updateProUserPublicKeyData(proUser, password);
            EncodedKeySpec spec = CryptoEngine.createKeySpec(proUser.getPublicKey(),proUser.getPublicKeyFormat());
            ECPublicKey decodedPublicKey = (ECPublicKey)crypt.createPublicKey("EC", spec);
            // Encrypts the encoding of the logged-in credential key to the new user's public key,
            // the same step as setRemoteSoftwareKey.
            byte[] remoteSoftwareKey = crypt.eciesEncrypt(decodedPublicKey, new byte[][]{this.shell.getLoginState().getCredentialKey().getEncoded()});

            ProUserInstitutionData proUserInstitutionData = new ProUserInstitutionData();
            proUserInstitutionData.setInstitutionId(this.shell.getLoginState().getParticipantId());
            proUserInstitutionData.setRemoteSoftwareKey(remoteSoftwareKey);
            proUserInstitutionData.setRemoteSoftwareKeyFormat("RAW");
            proUserInstitutionData.setRoles(initialRoles);
            // Replaces any institution data already on proUser with this single entry.
            proUser.setProUserInstitutionData(Collections.singletonList(proUserInstitutionData));
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Invalid Key data of proUser");
        }

        return this.proUserService.createProUser(proUser, null);
    }

    public ProUser registerAisProUserForInstitution() {
        String participantId = this.shell.getLoginState().getParticipantId();
        // Fails fast if no participant is logged in or the institution already has an AIS pro
        // user, before any key work.
        if (participantId == null || participantId.isEmpty()) {
            throw new NotLoggedInException();
        } else if (proUserService.findAisProUserOfInstitution() != null) {
            throw new BadStateException("The practice already has a AIS ProUser.");
        }
        ProUser proUser = new ProUser();
        // The username follows from the participant id, e.g. participant id "p1" gives "AIS_p1".
        proUser.setUserName("AIS_" + participantId);
        proUser.setAccountType(ProUserType.AIS);

        // The password is derived, not random, so the same participantId and privateSymRC always
        // reproduce it.
        String password = generateAisProUserPassword(participantId, this.shell.getLoginState().getPrivateSymRC());

        PrivateCredential remoteSoftwareKeyCredential;
        byte[] remoteSoftwareKeyEncrypted;
        try {
            updateProUserPublicKeyData(proUser, password);
            EncodedKeySpec spec = CryptoEngine.createKeySpec(proUser.getPublicKey(),proUser.getPublicKeyFormat());
            ECPublicKey decodedPublicKey = (ECPublicKey)crypt.createPublicKey("EC", spec);
            KeyPair remoteSoftwareKeyPair = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));
            ECPrivateKey privateRC = this.shell.getLoginState().getPrivateRC();
            // Wraps a new key pair's private key into a credential owned by participantId and
            // signed with the logged-in privateRC.
            remoteSoftwareKeyCredential = CredentialUtil.createPrivateCredential(
                    CredentialData.key(participantId, "RemoteSoftwareKey", remoteSoftwareKeyPair.getPrivate().getEncoded()),
                    privateRC, domainParameters
            );

            // What gets encrypted to the AIS user's public key is the encoding of that
            // credential's private key.
            remoteSoftwareKeyEncrypted = crypt.eciesEncrypt(decodedPublicKey, new byte[][]{remoteSoftwareKeyCredential.getPrivateKey().getEncoded()});
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Invalid Key data of proUser");
        }

        ProUserInstitutionData proUserInstitutionData = new ProUserInstitutionData();
        proUserInstitutionData.setInstitutionId(this.shell.getLoginState().getParticipantId());
        proUserInstitutionData.setRemoteSoftwareKey(remoteSoftwareKeyEncrypted);
        proUserInstitutionData.setRemoteSoftwareKeyFormat("RAW");
        // The AIS user always gets exactly the default admin role.
        proUserInstitutionData.setRoles(Collections.singleton(proUserRoleService.getDefaultAdminRole()));
        proUser.setProUserInstitutionData(Collections.singletonList(proUserInstitutionData));

        proUserService.createProUser(proUser, remoteSoftwareKeyCredential.getPublicCredential());
        // The user is looked up again after creation, so a second call to this method fails the
        // duplicate check at the top.
        return proUserService.findAisProUserOfInstitution();
    }

    @Nonnull
    public ProUser enrollForWebEdition(@Nonnull ProUser proUser, @Nonnull String password, @Nonnull EnrollInstitution enrollmentData) {
        // ProUser data
        updateProUserPublicKeyData(proUser, password);

        // Institution data
        KeyPair rskPair;
        try {
            rskPair = crypt.generateECKeyPair(crypt.createECParameters(domainParameters));
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Could not create random remoteSoftwareKey.");
        }

        // Uses the logged-in session's privateRC as signing key, so a session that holds it is
        // required.
        ECPrivateKey rootKey = this.shell.getLoginState().getPrivateRC();
        // Credential with no participant (null), signed by privateRC; its public half is sent to
        // the backend.
        PrivateCredential rskCredential = CredentialUtil.createPrivateCredential(
                CredentialData.key(null, "RemoteSoftwareKey", rskPair.getPrivate().getEncoded()), rootKey, domainParameters
        );
        Credential institutionDataKey = this.shell.getRawLoginService().createRSKCredential(
                proUser.getPublicKey(), proUser.getPublicKeyFormat(), rskPair
        );
        ProUserInstitutionData proUserInstitutionData = new ProUserInstitutionData();
        // Stores the intermediate private key from createRSKCredential, with its format, as the
        // remote software key; no institution id is set on this entry.
        proUserInstitutionData.setRemoteSoftwareKey(institutionDataKey.getIntermediatePrivateKey());
        proUserInstitutionData.setRemoteSoftwareKeyFormat(institutionDataKey.getIntermediatePrivateKeyFormat());
        // A single-element set replaces any institution data already on proUser.
        proUser.setProUserInstitutionData(Collections.singleton(proUserInstitutionData));

        // backend API
        return this.accountService.enrollForWebEdition(proUser, rskCredential.getPublicCredential(), enrollmentData);
    }

    public ProUser deactivateProUser(String proUserId) {
        return this.accountService.deactivateProUserInstitutionData(proUserId);
    }

    public String generateAisProUserPassword(String institutionId, byte[] privateSymRC) {
        // institutionId must parse as a UUID string; its bytes are the HMAC message and
        // privateSymRC is the key, then the output is Base64-encoded. If hmac256 yields 32 bytes,
        // the password is 44 characters long.
        LifePreconditions.checkNotNullOrEmpty(institutionId, "InstitutionId must not be empty.");
        try {
            byte[] salt = UUIDTools.toBytes(UUIDTools.fromString(institutionId));
            byte[] passwordBytes = crypt.hmac256(privateSymRC, new byte[][]{salt});
            return EncodingTools.encodeBase64String(passwordBytes);
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Cannot derive password for ais ProUser, Reason: ", e);
        }
    }

    public PreparedPatientData registerPatient(@Nonnull Person personalData, @Nonnull  RegisterPatientDto registrationData, @Nullable String username, @Nullable String password, boolean performDoubleOptIn) throws ClaimExistsException {
         // Defaults to claim type "UN/PW" and always generates a SuperPIN credential.
         return registerPatient(personalData, registrationData, username, password, "UN/PW", true, performDoubleOptIn);
    }

    public PreparedPatientData registerPatient(@Nonnull Person personalData, @Nonnull  RegisterPatientDto registrationData, @Nullable String username, @Nullable String password, @Nullable String claimType, boolean generateSuperPin, boolean performDoubleOptIn) throws ClaimExistsException {
        try {
            // The SuperPIN is generated up front and handed back through the result.
            String superPin = shell.getLoginService().generateSuperPin();

            ECParameterSpec ecParameters = crypt.createECParameters(domainParameters);
            java.security.KeyPair rootKey = crypt.generateECKeyPair(ecParameters);
            Participant participant = CredentialUtil.createParticipant(rootKey, domainParameters);

            // The first element is the SuperPIN credential when generateSuperPin is true,
            // otherwise the password credential.
            List<PrivateCredential> credentials = createNewCredentials(username, password, claimType, generateSuperPin, superPin, domainParameters, rootKey);

            List<Credential> publicCredentials = new ArrayList<>();
            for (PrivateCredential c : credentials) {
                publicCredentials.add(c.getPublicCredential());
            }

            // generate classification key
            byte[] classificationKey = crypt.random(32);

            // encrypt classification by participant
            byte[] classificationRight = crypt.eciesEncrypt((ECPublicKey)rootKey.getPublic(), new byte[][]{classificationKey});
            // Signs the plain key with the first credential's private key; the list can't be empty
            // here, because createNewCredentials throws when it would be.
            byte[] classificationRightSignature = crypt.ecdsaSign(credentials.get(0).getPrivateKey(), new byte[][]{classificationKey});

            //Set Institution Id obtained in the login
            if (this.shell.getLoginState().getParticipantNumber() != null) {
                // The registering institution number is taken from the login state only when one
                // is present; otherwise the caller's value is kept.
                registrationData.setRegInstVxNumber(this.shell.getLoginState().getParticipantNumber());
            }
            // set default app id
            if (registrationData.getActingSamClient() == null) {
                // Creates a ClientDto when it is missing, and fills its identifier with the
                // shell's app id only when that is also unset; an identifier the caller gave is
                // kept.
                registrationData.setActingSamClient(new ClientDto());
            }
            if (registrationData.getActingSamClient().getIdentifier() == null) {
                registrationData.getActingSamClient().setIdentifier(shell.getAppId());
            }
            RegistrationResult registrationResult = this.accountService.registerPatient(personalData, participant, registrationData, publicCredentials, classificationRight, classificationRightSignature, performDoubleOptIn);
            PreparedPatientData result = new PreparedPatientData();
            // The result combines the server's ids with the SuperPIN generated above and the given
            // person data.
            result.setCgmUid(registrationResult.getCgmId());
            result.setCgmNumber(registrationResult.getCgmNumber());
            result.setSuperPin(superPin);
            result.setPatient(personalData);
            return result;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    public PreparedHcpData registerHcp(@Nonnull Hcp hcp, @Nonnull  RegisterHcp registrationData, @Nonnull String username, @Nonnull String password) throws ClaimExistsException {
        try {
            List<Credential> publicCredentials = new ArrayList<>();
            ECParameterSpec ecParameters = this.crypt.createECParameters(domainParameters);
            java.security.KeyPair rootKey = this.crypt.generateECKeyPair(ecParameters);
            Participant participant = CredentialUtil.createParticipant(rootKey, domainParameters);

            // The only credential built here comes from username and password, signed by the root
            // key; no SuperPIN credential is made for an HCP.
            PrivateCredential unPwCredential = CredentialUtil.createPrivateCredential(CredentialData.password(username, password), (ECPrivateKey)rootKey.getPrivate(), domainParameters);
            publicCredentials.add(unPwCredential.getPublicCredential());

            // set application id if unset
            if (registrationData.getActingSamClient() == null) {
                // The acting client here is set directly to the app id, not wrapped in a ClientDto
                // as in registerPatient.
                registrationData.setActingSamClient(shell.getAppId());
            }

            RegistrationResult registrationResult = this.accountService.registerExtendedHcp(hcp, participant, registrationData, publicCredentials);
            PreparedHcpData result = new PreparedHcpData();
            result.setCgmUid(registrationResult.getCgmId());
            result.setCgmNumber(registrationResult.getCgmNumber());
            result.setPersonalData(hcp.getPersonalData());
            return result;
        } catch (GeneralSecurityException exn) {
            throw new BadStateException("This should never happen because we created all keys ourselves");
        }
    }

    /**
     * Skips when roles are null or empty, or when the status is DEACTIVATED, PASSWORD_RESET or
     * SECOND_FACTOR_RESET. For example, a PENDING entry or a new one with null status takes the
     * given roles, while a PASSWORD_RESET entry keeps its old roles.
     */
    private void setRoles(ProUserInstitutionData data, @Nullable Set<ProUserRole> roles) {
        if (roles != null && !roles.isEmpty() &&
                data.getStatus() != ProUserInstitutionStatus.DEACTIVATED &&
                data.getStatus() != ProUserInstitutionStatus.PASSWORD_RESET &&
                data.getStatus() != ProUserInstitutionStatus.SECOND_FACTOR_RESET) {
            data.setRoles(roles);
        }
    }

    /**
     * Decodes the pro user's stored public key as an EC key and encrypts the logged-in credential
     * key's encoding to it, stored in RAW format; key data that can't be decoded becomes
     * BadStateException.
     */
    private void setRemoteSoftwareKey(ProUserInstitutionData data, ProUser proUser) {
        try {
            EncodedKeySpec spec = CryptoEngine.createKeySpec(proUser.getPublicKey(),proUser.getPublicKeyFormat());
            ECPublicKey decodedPublicKey = (ECPublicKey)crypt.createPublicKey("EC", spec);
            byte[] remoteSoftwareKey = crypt.eciesEncrypt(decodedPublicKey, new byte[][]{this.shell.getLoginState().getCredentialKey().getEncoded()});
            data.setRemoteSoftwareKey(remoteSoftwareKey);
            data.setRemoteSoftwareKeyFormat("RAW");
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Invalid Key data of proUser");
        }
    }

    /**
     * The domainParameters parameter hides the field of the same name; callers here pass the
     * field.
     */
    private List<PrivateCredential> createNewCredentials(@Nullable String username, @Nullable String password, @Nullable String claimType, boolean generateSuperPin, String superPin, String domainParameters, java.security.KeyPair rootKey) {
        List<PrivateCredential> credentials = new ArrayList<>();
        if (generateSuperPin) {
            // The SuperPIN credential has no participant (null) and claim type "SuperPin".
            PrivateCredential superPinCredential = CredentialUtil.createPrivateCredential(CredentialData.superpin(null, superPin), (ECPrivateKey)rootKey.getPrivate(), domainParameters);
            superPinCredential.getPublicCredential().setClaimType("SuperPin");
            credentials.add(superPinCredential);
        }
        // All three must be non-null; for example, a username and password with a null claimType
        // add no password credential.
        if(password != null && username != null && claimType != null) {
            PrivateCredential passwordCredential = CredentialUtil
                    .createPrivateCredential(CredentialData.passwordLike(username, password, claimType), (ECPrivateKey) rootKey.getPrivate(), domainParameters);
            credentials.add(passwordCredential);
        }
        // With generateSuperPin false and any of the three values null, no credential exists and
        // registration is refused.
        if(credentials.isEmpty()) {
            throw new BadArgumentException("Account can not be registered without credentials. You must either provide a username/password or generate a SuperPin.");
        }
        return credentials;
    }

    @Override
    public String getServiceName() {
        // Fixed name reported for this service.
        return "LegacyRegistrationService";
    }
}
