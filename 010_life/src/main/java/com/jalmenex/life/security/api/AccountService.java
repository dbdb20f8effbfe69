/*
 * Declares the remote calls that register institutions, patients, HCPs and pro users, that
 * activate, invite, reject or deactivate them, and that look up registration state, contract
 * suites and invitations. Each register method takes the entity's data together with a Participant
 * and one or more Credential objects. The pro-user calls mostly exchange ProUser and
 * ProUserInstitutionData, and only one of them needs a signed AuthToken. The methods return
 * results or identifiers but keep no client-side state, so they can be called in any order that
 * the server accepts.
 */
package com.jalmenex.life.security.api;

import com.jalmenex.life.security.dto.PatientRegistrationCheckResult;
import com.jalmenex.life.clearinghouse.dto.ClearingHouse;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;
import com.jalmenex.life.insurance.dto.Insurance;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.RegisterHcp;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.security.dto.RegistrationResult;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.security.exceptions.ClaimExistsException;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.Person;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;

/**
 * Remote registration of participants and pro users. The client creates all keys; the server
 * gets only public credentials.
 */
public interface AccountService {

    /**
     * Takes a list of credentials, whereas the practice, pharmacy, insurance and clearing-house
     * variants take exactly one.
     */
    @Nonnull
    RegistrationResult registerInstitution(@Nonnull GenericOrganization organization, @Nonnull Participant participant, @Nonnull RegisterInstitution registrationData, @Nonnull List<Credential> credentials);

    @Nonnull
    RegistrationResult registerPracticeExtended(@Nonnull Practice practice, @Nonnull Participant participant, @Nonnull RegisterInstitution registrationData, @Nonnull Credential credential);

    @Nonnull
    RegistrationResult registerPharmacyExtended(@Nonnull Pharmacy pharmacy, @Nonnull Participant participant, @Nonnull RegisterInstitution registrationData, @Nonnull Credential credential);

    @Nonnull
    RegistrationResult registerInsuranceExtended(@Nonnull Insurance insurance, @Nonnull Participant participant, @Nonnull RegisterInstitution registrationData, @Nonnull Credential credential);

    /** @return the participant id of the clearing house */
    @Nonnull
    String registerClearingHouse(@Nonnull ClearingHouse clearingHouse, @Nonnull Participant participant, @Nonnull RegisterInstitution registrationData, @Nonnull Credential credential);

    /**
     * Only this method and registerExtendedHcp declare ClaimExistsException. The classification
     * right and its signature travel as two separate byte arrays, and the double opt-in is a plain
     * flag that cannot be null.
     */
    @Nonnull
    RegistrationResult registerPatient(@Nonnull Person personalData, @Nonnull Participant participant, @Nonnull RegisterPatientDto registrationData, @Nonnull List<Credential> credentials,
                                       @Nonnull byte[] classificationRight, @Nonnull byte[] classificationRightSignature, boolean performDoubleOptIn) throws ClaimExistsException;

    @Nonnull
    RegistrationResult registerExtendedHcp(@Nonnull Hcp hcp, @Nonnull Participant participant, @Nonnull RegisterHcp registrationData, @Nonnull List<Credential> credentials) throws ClaimExistsException;

    void activateInstitution(@Nonnull String institutionId, @Nonnull String activationCode);

    /** @return the participant id of the new practice */
    @Nonnull
    String registerProUserWithPractice(@Nonnull Practice practice, @Nonnull Participant participant, @Nonnull RegisterInstitution registrationData, @Nullable ProUser newProUser,
                                       @Nonnull Credential credential, @Nonnull Credential remoteSoftwareKeyCredential, @Nullable String contextState,
                                       @Nullable String matchedPracticeId, @Nullable String verifiedDocCheckToken, @Nullable GenericOrganization billingInformation);

    /**
     * Five of its six parameters are nullable, and only institutionId is required. Because
     * skipMailNotification is a boxed Boolean, null is a third value next to true and false, and
     * callers must not unbox it themselves.
     */
    @Nonnull
    ProUser requestProUserForInstitution(@Nullable ProUser proUser, @Nonnull String institutionId, @Nullable String contextState, @Nullable String verifiedDocCheckToken,
                                         @Nullable Boolean skipMailNotification, @Nullable GenericOrganization billingInformation);

    /**
     * Invite, activate and reject each take ProUserInstitutionData and return a ProUser, so a
     * caller reads the resulting state from the returned object.
     */
    @Nonnull
    ProUser inviteProUserForInstitution(@Nonnull String proUserId, @Nonnull ProUserInstitutionData institutionData);

    @Nonnull
    ProUser activateProUserInstitutionData(@Nonnull ProUserInstitutionData institutionData);

    /**
     * This is the only pro-user call here that needs a signed AuthToken and that declares
     * AuthenticationException.
     */
    @Nonnull
    ProUser addProUserForInstitution(@Nonnull AuthToken signedToken, @Nonnull String proUserId, @Nonnull ProUserInstitutionData institutionData) throws AuthenticationException;

    @Nonnull
    ProUser rejectProUserInstitutionData(@Nonnull ProUserInstitutionData institutionData);

    /**
     * Unlike activate and reject, this takes only the pro user id and no ProUserInstitutionData.
     */
    @Nonnull
    ProUser deactivateProUserInstitutionData(@Nonnull String proUserId);

    void confirmProUserEmail(@Nonnull String token);

    /**
     * It takes no argument, so which pro user it addresses is not part of the call.
     */
    void resendProUserEmailConfirmation();

    /**
     * page is nullable, so a call may leave out the paging.
     */
    @Nonnull
    Collection<ProUser> findProUserRequestsForInstitution(@Nonnull String institutionId, @Nullable ListPage page);

    /**
     * Like registerProUserWithPractice, it needs a separate remote software key credential next to
     * the pro user.
     */
    @Nonnull
    ProUser enrollForWebEdition(@Nonnull ProUser proUser, @Nonnull Credential remoteSoftwareKeyCredential, @Nonnull EnrollInstitution enrollmentData);

    /** Writes the master data of the HCP. */
    void updateHcp(@Nonnull Hcp hcp);

    /** Whether a patient with the data or email address is registered already; null if not. */
    PatientRegistrationCheckResult checkPatientRegistration(@Nonnull Person personalData, @Nullable String email);

    /**
     * Both arguments are required, and the type is passed together with the id.
     */
    @Nonnull
    ActivationState getActivationStateOfParticipant(@Nonnull String participantId, @Nonnull ParticipantType participantType);

    /** The suites a participant of the type may enroll in for the service; the last two narrow the search when set. */
    @Nonnull
    List<ContractTypeSuite> findContractTypeSuitesForEnrollment(@Nullable String participantId, @Nonnull ParticipantType participantType, @Nonnull String serviceName,
            @Nullable String country, @Nullable String clientIdentifier, @Nullable String contractName, @Nullable String institutionType);

    /** Invites a person over the channel (to the address or mobile number) to register, with the data the institution knows; contextId names the message. */
    void sendInvitationWithRegistrationData(@Nonnull NotificationChannel channel, @Nonnull String recipient, @Nonnull String contextId, @Nullable Person personalData,
                                            @Nullable String aisToken, @Nullable String language);

    /** Invites the patient whose registration was started but not finished to finish it. */
    void sendInvitationToFinishStartedRegistration(@Nonnull NotificationChannel channel, @Nonnull String recipient, @Nonnull String contextId, @Nullable Person personalData,
                                                   @Nonnull String patientId, @Nullable String language);
}
