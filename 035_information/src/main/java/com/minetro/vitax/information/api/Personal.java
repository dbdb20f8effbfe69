package com.minetro.vitax.information.api;

import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.dao.contract.ClassificationRightDto;
import com.minetro.vitax.dao.contract.ClientProfileDto;
import com.minetro.vitax.dao.contract.CredentialsClaimDto;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.MdoClassificationDto;
import com.minetro.vitax.dao.contract.MessageDto;
import com.minetro.vitax.dao.contract.NotificationDto;
import com.minetro.vitax.dao.contract.ParticipantProfileDto;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.exceptions.AuthenticationException;
import com.minetro.vitax.exceptions.ChannelFailedException;
import com.minetro.vitax.exceptions.ElementCollisionException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.StartCodeException;
import com.minetro.vitax.information.contract.AuthToken;
import com.minetro.vitax.information.contract.CredentialsWithClaim;
import com.minetro.vitax.information.contract.PushRequest;
import com.minetro.vitax.information.contract.PushResponse;
import com.minetro.vitax.information.contract.Registration;
import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IHcp;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPatientEnrollmentConfirmation;
import com.minetro.vitax.inventory.dto.api.IPatientEnrollmentData;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;

import java.util.Calendar;
import java.util.Collection;
import java.util.UUID;

/**
 * This interface provides methods to manage ones personal data like ones credentials, classification rights, etc.
 *
 */
public interface Personal {

    /**
     * Returns the id of the user who is logged in.
     *
     * @return The id of the user who is currently logged in.
     */
    public UUID getMyId();

    /**
     * Returns the encrypted CEK (classification right) for the actual user, mostly the user who is currently logged in.
     *
     * @return The encrypted CEK of the active user.
     */
    @Deprecated
    public ClassificationRightDto getClassificationRight();

    /**
     * Returns the encrypted CEK (classification right) for the user specified by MdO ID.
     *
     * @param mdo external id of the mdo which is given in MDO insert
     * @return The encrypted CEK of the specific user.
     * @throws ElementNotFoundException in case the user does not exist
     */
    public ClassificationRightDto getOwnersClassificationRightFor(final UUID mdo) throws ElementNotFoundException;

    /**
     * Returns the encrypted CEK (classification right) for the user specified by MdO ID.
     *
     * @param exId external id of the MDO of which the classification was done
     * @return The encrypted CEK assigned to the specified MDO
     * @throws ElementNotFoundException in case the MDO is not found
     */
    @Deprecated
    public ClassificationRightDto getClassificationRightFor(final UUID exId) throws ElementNotFoundException;

    /**
     * Creates a classification right.
     *
     * @param value The classification right to create
     * @return The external ID of the created classification right
     */
    @Deprecated
    public UUID createClassificationRight(final ClassificationRightDto value);

    /**
     * Returns mdo classifications with given mdo id
     *
     * @param mdoId The id of mdo.
     * @return the mdo classifications with given mdo id
     */
    @Deprecated
    public Collection<MdoClassificationDto> getMdoClassifications(UUID mdoId);

    /**
     * Returns all of the logged in user's messages.
     *
     * @param since get all my messages since given time.
     * @return A collection (possibly empty) of all user's messages
     */
    @Deprecated
    public Collection<MessageDto> getMyMessages(final Calendar since);

    /**
     * Returns all unread messages of the logged in user.
     *
     * @return A collection (possibly empty) of the user's unread messages.
     */
    @Deprecated
    public Collection<MessageDto> getUnreadMessages();

    /**
     * Use this method in order to send a new message.
     *
     * @param message the message to send
     */
    @Deprecated
    public void sendMessage(final MessageDto message);

    /**
     * Returns a message by id.
     *
     * @param exId a message external ID
     * @return The message
     * @throws ElementNotFoundException if object not found
     */
    @Deprecated
    public MessageDto getMessage(final UUID exId) throws ElementNotFoundException;

    /**
     * Update the message by setting the read status of given message to true.
     *
     * @param message The message to set the status to read.
     * @throws ElementNotFoundException if element not found
     */
    @Deprecated
    public MessageDto updateMessageReadStatus(final MessageDto message) throws ElementNotFoundException;

    /**
     * Deletes a message by given UUID of the message.
     *
     * @param exId The external ID of the message
     */
    @Deprecated
    public void deleteMessage(final UUID exId);

    /**
     * Saves the participant profile.
     *
     * @param profile The participant ProfileDto.
     * @return The ID of the saved profile
     */
    @Deprecated
    public UUID saveParticipantProfile(ParticipantProfileDto profile);

    /**
     * Deletes the participant profile for the given participant id, the same id
     * getParticipantProfile reads by; the checked ElementNotFoundException must be handled or
     * declared by every caller.
     */
    @Deprecated
    public void deleteParticipantProfile(UUID participantId) throws ElementNotFoundException;
    /**
     * return the personal data (initials, name, date of birth) and related validity periods for address and health insurance
     *
     * @param participantId The id of the participant
     */
    @Deprecated
    public ParticipantProfileDto getParticipantProfile(UUID participantId) throws ElementNotFoundException;

    /**
     * return the collection of personal data (initials, name, date of birth) and related validity periods for address and health insurance for those participants whose profile is of the specified type
     *
     * @param participantType The type of the participant profiles
     */
    @Deprecated
    public Collection<ParticipantProfileDto> getParticipantProfiles(int participantType);

    /**
     * Saves the client (patient) profile.
     *
     * @param profile The ClientProfileDto to save.
     * @return The ID of the saved profile
     * @throws ElementCollisionException in case of a collision with an existing profile
     */
    @Deprecated
    public UUID saveClientProfile(ClientProfileDto profile) throws ElementCollisionException;

    /**
     * Returns the client (patient) profile.
     *
     * @param participantId The id of the participant
     * @param profileType The type of the profile
     * @throws ElementNotFoundException in case the client profile is not found
     * @return The client profile
     */
    @Deprecated
    public ClientProfileDto getClientProfile(UUID participantId, int profileType)
            throws ElementNotFoundException;

    /**
     * Updates HCP's data.
     *
     * @param form The HCP data
     */
    @Deprecated
    public IHcp updateHcp(IHcp form);

    /**
     * Updates Patient's data.
     *
     * @param form The patient data
     */
    @Deprecated
    public IPatient updatePatient(IPatient form);

    /**
     * Updates institution's data.
     *
     * @param form The institution data
     */
    @Deprecated
    public IInstitution updateInstitution(IInstitution form);

    /**
     * Creates a new notification
     *
     * @param notification The notification which will be created.
     * @return The ID of the created notification
     */
    @Deprecated
    public UUID createNotification(NotificationDto notification);

    /**
     * Deletes a notification by given UUID of the notification.
     *
     * @param exId The external ID of the notification
     */
    @Deprecated
    public void deleteNotification(final UUID exId);

    /**
     * Creates a new user credentials. Authentication needed with valid credentials.
     *
     * @param credentials The credentials to create
     * @param loginClaim The login claim
     * @param tokenclaim The authentication token
     * @return The ID of the created credentials
     */
    public UUID createCredentials(CredentialsDto credentials, CredentialsClaimDto loginClaim, AuthToken tokenclaim) throws AuthenticationException, ElementCollisionException;

    /**
     * Creates a new user credentials bound to a card.
     *
     * @param credentials The credentials to create
     * @param loginCardClaim The card login claim
     * @param authToken The authentication token
     * @param cardReaderName The name of the card reader
     * @param cardSerialNumber The serial number of the card
     * @return The ID of the created credentials
     */
    public UUID createCardCredentials(CredentialsDto credentials,
            CredentialsClaimDto loginCardClaim,
            AuthToken authToken,
            String cardReaderName,
            String cardSerialNumber) throws AuthenticationException, ElementCollisionException;

    /**
     * Sends the response to a pushed request.
     *
     * @param response The response
     */
    @Deprecated
    public void sendResponse(final PushResponse response);

    /**
     * Gets the pushed request.
     *
     * @param number The number of the request
     * @return The pushed request
     */
    @Deprecated
    PushRequest getRequest(long number);

    /**
     * Returns the credentials with claims of the given participant.
     *
     * @param participantIdByCreds The id of the participant
     * @return The credentials with claims
     */
    public Collection<CredentialsWithClaim> getClaimsByParticipantUid(final UUID participantIdByCreds);

    /**
     * Returns the credentials with claims.
     *
     * @return The credentials with claims
     */
    @Deprecated
    public Collection<CredentialsWithClaim> getClaims();

    /**
     * use this method to register (activate) the patient account of the client app
     *
     * @param authInfo The authentication token
     * @param patient The patient
     * @param data The registration data
     */
    void registerPatientAccount(final AuthToken authInfo, final IPatient patient, final IPatientRegistrationData data) throws ActivationException, AuthenticationException;

    /**
     * use this method to prepare the participant account of the client app
     *
     * @param patient The patient
     * @param data The registration data
     * @param wrappedCek The wrapped CEK
     * @param ekEdt The ekEdt
     * @param rounds The number of rounds
     * @param createNewAccount true to create a new account
     * @return The registration
     * @throws ElementCollisionException if the account already exists.
     * @throws StartCodeException if startCode is already taken
     */
    Registration<IPatient> preparePatientAccount(final IPatient patient, final IPatientRegistrationData data, final byte[] wrappedCek, final byte[] ekEdt, final int rounds, final boolean createNewAccount) throws ElementCollisionException, StartCodeException;

    /**
     * use this method to enroll a patient
     *
     * @param participantId The id of the participant
     * @param enrollmentData The enrollment data
     * @param enrollmentPermitKey The enrollment permit key
     * @return The enrolled patient
     */
    @Deprecated
    public IPatient enrollPatient(UUID participantId, IPatientEnrollmentData enrollmentData, String enrollmentPermitKey);

    /**
     * use this method to confirm (activate) patient account data of the client app
     *
     * @param confirmationData The enrollment confirmation
     */
    @Deprecated
    public void confirmPatientEnrollmentConfirmation(final IPatientEnrollmentConfirmation confirmationData);

    /**
     * order a new individual card for the insurant
     *
     * @param credential The credential
     * @return The UUID of the background action
     */
    @Deprecated
    public UUID orderCardReplacement(ICredential credential);

    /**
     * Removes the CgmLifeUsername and CgmLifePassword claims from a user. Makes sure the user is a CgmLife user prior.
     *
     * @param participantId The id of the participant
     * @param claimType The claim type
     * @return The result of the removal
     */
    @Deprecated
    public boolean deleteCgmLifeKey(UUID participantId, CommonCredentialsClaimType claimType);

    /**
     * Checks if a patient with the given value is already registered.
     *
     * @param value The value to check
     * @return true if the patient is already registered
     */
    @Deprecated
    public boolean patientExists(String value);

    /**
     * Sends a token over a channel (e.g. SMS, Email) given by specific
     * communication channel
     *
     * @param participantId The recipient of token
     * @param channel string representation of the channel
     * @return The token which was sent to the recipient.
     * @throws ChannelFailedException if the channel failed
     */
    @Deprecated
    public String sendRandomToken(UUID participantId, String channel) throws ElementNotFoundException,
            ChannelFailedException;

    /**
     * This method checks whether a migration for the specified external ID is
     * needed or not.
     *
     * @param exId External ID to be checked for
     * @return True when a migration is needed, else false.
     */
    @Deprecated
    public boolean isMigrationNeeded(String exId);

    /**
     * Removes a specific claim from the specific user. This method can only be
     * used for removing fido and CallOnMe claims
     *
     * @param claimType The claim type
     * @param claimValue The claim value
     * @throws ElementNotFoundException if the claim is not found
     */
    @Deprecated
    public void deleteClaim(CommonCredentialsClaimType claimType, byte[] claimValue)
            throws ElementNotFoundException;

}
