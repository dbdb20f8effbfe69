package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.pki.dto.ParticipantType;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.LoginResult;
import com.jalmenex.life.security.dto.RegistrationResult;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.security.exceptions.ClaimExistsException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.minetro.vitax.crypto.CryptoEngine;

import com.jalmenex.life.common.dto.OneTimeLoginData;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.security.dto.PatientRegistrationCheckResult;
import com.jalmenex.life.security.dto.PatientRegistrationCoreDataMatchStatus;
import com.jalmenex.life.security.dto.PatientRegistrationStatus;
import com.jalmenex.life.security.dto.RegisterHcp;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.wrapper.ContractModuleEnrollmentData;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's Security module (AuthenticationService, AccountService): registration
 * of institutions and doctors with their credentials, and login by challenge and signature as the
 * SDK's CredentialUtil answers it (HMAC with the credential's authentication key, else ECDSA with
 * its public key).
 */
class SecurityStandIn {

    private final PlatformData data;
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
    /** Invitations sent by practices: practice, channel, recipient and context. */
    final List<String> invitations = new CopyOnWriteArrayList<>();
    /** One-time logins by the SHA-256 of their key. */
    private final Map<String, OneTimeLoginData> oneTimeLogins = new ConcurrentHashMap<>();

    SecurityStandIn(PlatformData data) {
        this.data = data;
    }

    // region AuthenticationService

    public String getVersion() {
        return "platform-stand-in";
    }

    public AuthToken requestChallengeExtended(String claim, String claimType, int version) {
        AuthToken token = new AuthToken();
        token.setChallenge(crypt.random(32));
        PlatformData.Claimed claimed = data.findCredential(claim, claimType);
        // an unknown claim gets a challenge as well, which no signature answers
        if (claimed != null) {
            Credential credential = claimed.credential;
            if (version >= 1 && credential.getSalt() != null) {
                token.setSalt(credential.getSalt());
                token.setIterations(credential.getIterations());
            }
            token.setKeyDerivation(credential.getKeyDerivation());
            token.setPublicKeyParameters(credential.getPublicKeyParameters());
            token.setPublicKey(credential.getPublicKey());
            token.setPublicKeyFormat(credential.getPublicKeyFormat());
            data.putChallenge(token.getChallenge(), claimed);
        }
        return token;
    }

    public AuthToken requestChallenge(String claim, String claimType) {
        return requestChallengeExtended(claim, claimType, 0);
    }

    public AuthToken requestFullChallenge(AuthToken signedToken) throws AuthenticationException {
        PlatformData.Claimed claimed = verify(signedToken);
        Credential credential = claimed.credential;
        AuthToken token = requestChallengeExtended(credential.getClaim(), credential.getClaimType(), 1);
        token.setKeyDerivationSecret(credential.getKeyDerivationSecret());
        token.setKeyDerivationSecretFormat(credential.getKeyDerivationSecretFormat());
        token.setIntermediatePrivateKey(credential.getIntermediatePrivateKey());
        token.setIntermediatePrivateKeyFormat(credential.getIntermediatePrivateKeyFormat());
        token.setPublicKey(credential.getPublicKey());
        token.setPublicKeyFormat(credential.getPublicKeyFormat());
        return token;
    }

    public LoginResult login(String claim, String claimType, AuthToken signedToken) throws AuthenticationException {
        PlatformData.Claimed claimed = verify(signedToken);
        Credential credential = claimed.credential;
        PlatformData.Account account = claimed.account;
        if (!credential.getClaimType().equals(claimType) || (claim != null && !claim.equalsIgnoreCase(credential.getClaim()) && !claim.equals(account.number))) {
            throw new AuthenticationException("Invalid credentials");
        }
        LoginResult result = new LoginResult();
        result.setParticipantId(account.participant.getId());
        result.setParticipantNumber(account.number);
        result.setParticipantName(account.name);
        result.setUserType(account.userType);
        result.setRoles(Collections.<String>emptyList());
        result.setFeatures(Collections.<String>emptyList());
        result.setClaim(credential.getClaim());
        result.setClaimType(credential.getClaimType());
        result.setCredentialId(credential.getId());
        result.setKeyDerivation(credential.getKeyDerivation());
        result.setPrivateRootCredential(credential.getIntermediatePrivateKey());
        result.setDomainParameters(account.participant.getPublicKeyParameters());
        if (account.masterData instanceof Hcp) {
            result.setPersonalData(((Hcp) account.masterData).getPersonalData());
        }
        result.setLastLogin(account.lastLogin);
        account.lastLogin = DateTime.now();
        PlatformStandIn.Call call = PlatformStandIn.call();
        if (call.session != null) {
            data.closeSession(call.session);
        }
        call.setSession(data.openSession(account, credential));
        return result;
    }

    public void logout() {
        PlatformStandIn.Call call = PlatformStandIn.call();
        if (call.session != null) {
            data.closeSession(call.session);
            call.setSession(null);
        }
    }

    public boolean verifyAuthorization(AuthToken signedToken, String purpose) {
        try {
            verify(signedToken);
            return true;
        } catch (AuthenticationException e) {
            return false;
        }
    }

    public DateTime getLastLogin(String participantId, Object credentialId, Object claimType, Object appId) {
        PlatformData.Account account = participantId != null ? data.findAccount(participantId) : PlatformStandIn.call().requireSession().account;
        return account != null ? account.lastLogin : null;
    }

    public boolean credentialExists(String claimType) {
        for (Credential credential : PlatformStandIn.call().requireSession().account.credentials) {
            if (credential.getClaimType().equals(claimType) && credential.isValid()) {
                return true;
            }
        }
        return false;
    }

    /** Replaces the keys of the credential that signed the token (same claim and claim type). */
    public void upgradeCredential(AuthToken signedToken, Credential credential) throws AuthenticationException {
        PlatformData.Claimed claimed = verify(signedToken);
        Credential old = claimed.credential;
        if (credential == null || (credential.getClaimType() != null && !credential.getClaimType().equals(old.getClaimType()))) {
            throw new AuthenticationException("Not the credential that signed");
        }
        synchronized (data) {
            claimed.account.credentials.remove(old);
            credential.setClaim(old.getClaim());
            credential.setClaimType(old.getClaimType());
            data.addCredential(claimed.account, credential);
        }
    }

    /**
     * The credential of the claim type (and claim, if given) of the participant whose credential signed
     * the token, as the client rebuilds the root key from it: with the key derivation and intermediate
     * key of the signing credential (e.g. the super PIN), which open the root key.
     */
    public Credential requestCredentialReset(AuthToken signedToken, String claim, String claimType) throws AuthenticationException {
        PlatformData.Claimed claimed = verify(signedToken);
        for (Credential old : claimed.account.credentials) {
            if (old.getClaimType().equals(claimType) && (claim == null || claim.equalsIgnoreCase(old.getClaim())) && old.isValid()) {
                Credential signer = claimed.credential;
                Credential reset = new Credential();
                reset.setParticipant(old.getParticipant());
                reset.setClaim(old.getClaim());
                reset.setClaimType(old.getClaimType());
                reset.setKeyDerivation(signer.getKeyDerivation());
                reset.setIntermediatePrivateKey(signer.getIntermediatePrivateKey());
                reset.setIntermediatePrivateKeyFormat(signer.getIntermediatePrivateKeyFormat());
                reset.setPublicKeyParameters(signer.getPublicKeyParameters());
                return reset;
            }
        }
        throw new ElementNotFoundException("No credential " + claimType + " of the participant");
    }

    /** Creates or replaces the credential of the claim type of the participant whose credential signed the token. */
    public void resetCredential(AuthToken signedToken, Credential credential) throws AuthenticationException {
        PlatformData.Claimed claimed = verify(signedToken);
        if (credential == null || credential.getClaimType() == null) {
            throw new BadArgumentException("No credential");
        }
        synchronized (data) {
            claimed.account.credentials.removeIf(c -> credential.getClaimType().equals(c.getClaimType()));
            data.addCredential(claimed.account, credential);
        }
    }

    /** Keeps the encrypted session of the logged-in participant for one login with the key. */
    public void createOneTimeLogin(byte[] keyHash, byte[] encryptedSession, String encryptionAlgorithm) {
        PlatformData.Session session = PlatformStandIn.call().requireSession();
        if (keyHash == null || encryptedSession == null) {
            throw new BadArgumentException("Key hash and session are required");
        }
        OneTimeLoginData login = new OneTimeLoginData();
        login.setCgmUid(session.participantId());
        login.setCgmNumber(session.account.number);
        login.setName(session.account.name);
        login.setEncryptedSession(encryptedSession);
        login.setEncryptionAlgorithm(encryptionAlgorithm);
        oneTimeLogins.put(Base64.getEncoder().encodeToString(keyHash), login);
    }

    /** The one-time login of the key; it can be used once only. */
    public OneTimeLoginData getOneTimeLogin(byte[] keyHash) {
        return keyHash != null ? oneTimeLogins.remove(Base64.getEncoder().encodeToString(keyHash)) : null;
    }

    /** The credential whose challenge the token answers with a valid signature. */
    private PlatformData.Claimed verify(AuthToken token) throws AuthenticationException {
        PlatformData.Claimed claimed = token != null ? data.takeChallenge(token.getChallenge()) : null;
        if (claimed != null && token.getSignature() != null) {
            Credential credential = claimed.credential;
            try {
                if (credential.getAuthenticationKey() != null && token.getSalt() != null && MessageDigest.isEqual(token.getSignature(),
                    crypt.hmac256(credential.getAuthenticationKey(), token.getChallenge(), token.getSalt(), credential.getAuthenticationKey()))) {
                    return claimed;
                }
                ECPublicKey publicKey = (ECPublicKey) crypt.createPublicKey("EC", CryptoEngine.createKeySpec(credential.getPublicKey(), credential.getPublicKeyFormat()));
                if (token.getSalt() != null && crypt.ecdsaVerify(token.getSignature(), publicKey, token.getChallenge(), token.getSalt())) {
                    return claimed;
                }
            } catch (GeneralSecurityException | RuntimeException e) {
                // not a valid signature
            }
        }
        throw new AuthenticationException("Invalid credentials");
    }

    // endregion

    // region AccountService

    /**
     * A new practice is INITIATED until it is activated with its activation code, which the real
     * platform sends by letter: the stand-in writes it to its console.
     */
    public RegistrationResult registerInstitution(GenericOrganization organization, Participant participant, RegisterInstitution registrationData, List<Credential> credentials) {
        participant.setType(ParticipantType.I);
        PlatformData.Account account = data.register(participant, UserType.PRACTICE, organization.getName(), organization, credentials);
        organization.setId(account.participant.getId());
        organization.setCgmUid(account.participant.getId());
        organization.setOrganizationIdentifications(PracticeStandIn.withNumber(organization.getOrganizationIdentifications(), account.number));
        account.activationState = ActivationState.INITIATED;
        account.activationCode = String.format("%08d", new BigInteger(1, crypt.random(8)).mod(BigInteger.valueOf(100000000)).longValue());
        if (registrationData != null && registrationData.getService() != null && registrationData.getContractModuleEnrollments() != null) {
            ContractStandIn.enroll(account, registrationData.getService(), moduleIdentifiers(registrationData.getContractModuleEnrollments()));
        }
        System.out.println("Activation code of institution " + organization.getName() + " (" + account.participant.getId() + "): " + account.activationCode);
        return result(account);
    }

    /** Activates the practice with the code it received; a wrong code is a BadArgumentException. */
    public void activateInstitution(String institutionId, String activationCode) {
        PlatformData.Account account = data.findAccount(institutionId);
        if (account == null || account.userType != UserType.PRACTICE) {
            throw new ElementNotFoundException("No institution " + institutionId);
        }
        synchronized (account) {
            if (account.activationState == ActivationState.ACTIVE) {
                return;
            }
            if (activationCode == null || !activationCode.trim().equals(account.activationCode)) {
                throw new BadArgumentException("Unknown activation code " + activationCode);
            }
            account.activationState = ActivationState.ACTIVE;
            for (ServiceStatus status : account.enrollments.values()) {
                ContractStandIn.update(account, status);
            }
        }
    }

    public ActivationState getActivationStateOfParticipant(String participantId, Object participantType) {
        PlatformData.Account account = data.findAccount(participantId);
        if (account == null) {
            throw new ElementNotFoundException("No participant " + participantId);
        }
        return account.activationState;
    }

    public List<ContractTypeSuite> findContractTypeSuitesForEnrollment(String participantId, com.minetro.vitax.inventory.dto.enumeration.ParticipantType participantType,
            String serviceName, String country, String clientIdentifier, String contractName, String institutionType) {
        return ContractStandIn.suites(serviceName, participantType, country, contractName);
    }

    /** Writes the master data of a doctor of the logged-in practice. */
    public void updateHcp(Hcp hcp) {
        PlatformData.Account account = data.ownAccount(hcp.getCgmId());
        if (!(account.masterData instanceof Hcp)) {
            throw new BadArgumentException(hcp.getCgmId() + " is no HCP");
        }
        hcp.setCgmNumber(account.number);
        account.masterData = hcp;
        account.name = name(hcp.getPersonalData());
    }

    /**
     * Whether the patient is registered already: by email address (a full match) or by name and
     * date of birth (a full match when both agree, partial when only the name does); null if not.
     */
    public PatientRegistrationCheckResult checkPatientRegistration(Person personalData, String email) {
        PlatformStandIn.call().requireSession();
        PatientRegistrationCheckResult found = null;
        for (PlatformData.Account account : data.accounts.values()) {
            if (!(account.masterData instanceof Patient)) {
                continue;
            }
            Person person = ((Patient) account.masterData).getPersonalData();
            PatientRegistrationCoreDataMatchStatus match = null;
            if (email != null && person != null && person.getTelecoms() != null
                && person.getTelecoms().stream().anyMatch(t -> email.equalsIgnoreCase(t.getTelecomData()))) {
                match = PatientRegistrationCoreDataMatchStatus.FULL;
            } else if (person != null && personalData != null && equalsIgnoreCase(person.getGivenName(), personalData.getGivenName())
                && equalsIgnoreCase(person.getFamilyName(), personalData.getFamilyName())) {
                match = Objects.equals(person.getDateOfBirth(), personalData.getDateOfBirth()) ? PatientRegistrationCoreDataMatchStatus.FULL
                    : PatientRegistrationCoreDataMatchStatus.PARTIAL;
            }
            if (match != null && (found == null || match == PatientRegistrationCoreDataMatchStatus.FULL)) {
                found = new PatientRegistrationCheckResult();
                found.setMatchStatus(match);
                found.setRegistrationStatus(account.credentials.isEmpty() ? PatientRegistrationStatus.STARTED : PatientRegistrationStatus.FINISHED);
                found.setLifeKey(account.number);
                if (PlatformStandIn.call().requireSession().practiceId().equals(account.practiceId)) {
                    found.setPatient((Patient) account.masterData);
                }
            }
        }
        return found;
    }

    /** Registers a patient of the logged-in practice and enrolls it in the modules of the service. */
    public RegistrationResult registerPatient(Person personalData, Participant participant, RegisterPatientDto registrationData, List<Credential> credentials,
            Object classificationRight, Object classificationRightSignature, Object performDoubleOptIn) throws ClaimExistsException {
        String practiceId = PlatformStandIn.call().requireSession().practiceId();
        String service = null;
        List<String> modules = new ArrayList<>();
        if (registrationData != null && registrationData.getService() != null) {
            service = registrationData.getService().getIdentifier();
            registrationData.getContractModuleEnrollmentDatas().forEach(e -> modules.add(e.getIdentifierOfDesiredCMT()));
        }
        return result(registerPatient(practiceId, personalData, participant, credentials, service, modules));
    }

    /** Registers a patient of the practice with its credentials and enrolls it in the modules of the service (if one is given). */
    PlatformData.Account registerPatient(String practiceId, Person personalData, Participant participant, List<Credential> credentials, String service,
            List<String> modules) throws ClaimExistsException {
        synchronized (data) {
            checkClaims(credentials);
            participant.setType(ParticipantType.P);
            Patient patient = new Patient();
            patient.setPersonalData(personalData);
            PlatformData.Account account = data.register(participant, UserType.PATIENT, name(personalData), patient, credentials);
            account.practiceId = practiceId;
            patient.setCgmId(account.participant.getId());
            patient.setCgmNumber(account.number);
            if (service != null) {
                ContractStandIn.enroll(account, service, modules);
            }
            return account;
        }
    }

    /** Keeps the invitation of the logged-in practice; the real platform sends it by mail or text message. */
    public void sendInvitationWithRegistrationData(NotificationChannel channel, String recipient, String contextId, Person personalData, String aisToken, String language) {
        String practiceId = PlatformStandIn.call().requireSession().practiceId();
        if (channel == null || recipient == null || recipient.trim().isEmpty() || contextId == null) {
            throw new BadArgumentException("Channel, recipient and context are required");
        }
        invitations.add(practiceId + " " + channel + " " + recipient + " " + contextId);
        System.out.println("Invitation of " + practiceId + " over " + channel + " to " + recipient + " (" + contextId + ")");
    }

    public RegistrationResult registerExtendedHcp(Hcp hcp, Participant participant, RegisterHcp registrationData, List<Credential> credentials) throws ClaimExistsException {
        synchronized (data) {
            checkClaims(credentials);
            participant.setType(ParticipantType.D);
            PlatformData.Account account = data.register(participant, UserType.HCP, name(hcp.getPersonalData()), hcp, credentials);
            PlatformStandIn.Call call = PlatformStandIn.call();
            account.practiceId = call.session != null ? call.session.practiceId() : null;
            hcp.setCgmId(account.participant.getId());
            hcp.setCgmNumber(account.number);
            if (registrationData != null && registrationData.getService() != null && registrationData.getContractModuleEnrollments() != null) {
                ContractStandIn.enroll(account, registrationData.getService(), moduleIdentifiers(registrationData.getContractModuleEnrollments()));
            }
            return result(account);
        }
    }

    private void checkClaims(List<Credential> credentials) throws ClaimExistsException {
        for (Credential credential : credentials) {
            if (data.claimExists(credential.getClaim(), credential.getClaimType())) {
                throw new ClaimExistsException(credential.getClaim());
            }
        }
    }

    private static List<String> moduleIdentifiers(List<ContractModuleEnrollmentData> enrollments) {
        List<String> identifiers = new ArrayList<>();
        enrollments.forEach(e -> identifiers.add(e.getIdentifierOfDesiredCMT()));
        return identifiers;
    }

    private static String name(Person person) {
        return person != null ? person.getGivenName() + " " + person.getFamilyName() : null;
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    private static RegistrationResult result(PlatformData.Account account) {
        RegistrationResult result = new RegistrationResult();
        result.setCgmId(account.participant.getId());
        result.setCgmNumber(account.number);
        return result;
    }

    // endregion

    // region AccountService: pro users (helper i21; the pro users themselves are kept by ProUserStandIn)

    final ProUserStandIn proUsers = new ProUserStandIn();

    /** A new pro user (or the given existing one) asks to work for the institution: its data there is PENDING. */
    public com.jalmenex.life.security.dto.ProUser requestProUserForInstitution(com.jalmenex.life.security.dto.ProUser proUser, String institutionId,
            String contextState, String verifiedDocCheckToken, Boolean skipMailNotification, GenericOrganization billingInformation) {
        if (data.findAccount(institutionId) == null || proUser == null) {
            throw new ElementNotFoundException("No institution " + institutionId);
        }
        com.jalmenex.life.security.dto.ProUserInstitutionData request = new com.jalmenex.life.security.dto.ProUserInstitutionData();
        request.setInstitutionId(institutionId);
        com.jalmenex.life.security.dto.ProUser requester = proUser.getId() != null ? proUsers.find(proUser.getId()) : null;
        if (requester == null) {
            proUser.setProUserInstitutionData(null);
            requester = proUsers.add(proUser);
        }
        return proUsers.putData(requester, request, com.jalmenex.life.security.dto.ProUserInstitutionStatus.PENDING);
    }

    public com.jalmenex.life.security.dto.ProUser inviteProUserForInstitution(String proUserId, com.jalmenex.life.security.dto.ProUserInstitutionData institutionData) {
        institutionData.setInstitutionId(PlatformStandIn.call().requireSession().participantId());
        return proUsers.putData(proUsers.getProUserById(proUserId, null), institutionData, com.jalmenex.life.security.dto.ProUserInstitutionStatus.ACTIVE);
    }

    public com.jalmenex.life.security.dto.ProUser activateProUserInstitutionData(com.jalmenex.life.security.dto.ProUserInstitutionData institutionData) {
        institutionData.setInstitutionId(PlatformStandIn.call().requireSession().participantId());
        return proUsers.putData(proUsers.ownerOfData(institutionData), institutionData, com.jalmenex.life.security.dto.ProUserInstitutionStatus.ACTIVE);
    }

    /** The institution (by the token signed with its credential) takes on the pro user. */
    public com.jalmenex.life.security.dto.ProUser addProUserForInstitution(AuthToken signedToken, String proUserId,
            com.jalmenex.life.security.dto.ProUserInstitutionData institutionData) throws AuthenticationException {
        verify(signedToken);
        institutionData.setInstitutionId(PlatformStandIn.call().requireSession().participantId());
        return proUsers.putData(proUsers.getProUserById(proUserId, null), institutionData, com.jalmenex.life.security.dto.ProUserInstitutionStatus.ACTIVE);
    }

    public com.jalmenex.life.security.dto.ProUser rejectProUserInstitutionData(com.jalmenex.life.security.dto.ProUserInstitutionData institutionData) {
        com.jalmenex.life.security.dto.ProUser proUser = proUsers.ownerOfData(institutionData);
        return proUsers.setStatus(proUser.getId(), com.jalmenex.life.security.dto.ProUserInstitutionStatus.REJECTED);
    }

    public com.jalmenex.life.security.dto.ProUser deactivateProUserInstitutionData(String proUserId) {
        return proUsers.setStatus(proUserId, com.jalmenex.life.security.dto.ProUserInstitutionStatus.DEACTIVATED);
    }

    public java.util.Collection<com.jalmenex.life.security.dto.ProUser> findProUserRequestsForInstitution(String institutionId,
            com.jalmenex.life.common.dto.ListPage page) {
        return proUsers.ofInstitution(institutionId, com.jalmenex.life.security.dto.ProUserInstitutionStatus.PENDING, page);
    }

    // endregion
}
