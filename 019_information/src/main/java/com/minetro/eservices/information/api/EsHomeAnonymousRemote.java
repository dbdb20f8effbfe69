package com.minetro.eservices.information.api;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.eservices.dao.dpo.IEsCustomizationDpo;
import com.minetro.eservices.dao.dpo.IEsInstitutionConfigDpo;
import com.minetro.eservices.dao.dpo.IEsPatientDpo;
import com.minetro.eservices.dao.dpo.admin.IEsInstitutionAdminDpo;
import com.minetro.eservices.dao.dpo.admin.IEsInsuranceDpo;
import com.minetro.eservices.dao.dpo.admin.IEsNotificationTemplateDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInitConfig;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.dpo.home.IEsAppointmentProposalDpo;
import com.minetro.eservices.dao.dpo.home.IEsAppointmentRequestDpo;
import com.minetro.eservices.dao.dpo.home.IEsAppointmentTypeSelectDpo;
import com.minetro.eservices.dao.dpo.home.IEsHomePatientTemporaryDataDpo;
import com.minetro.eservices.dao.dpo.home.IEsTokenTaskDpo;
import com.minetro.eservices.dao.entity.api.EsMailTemplates;
import com.minetro.eservices.dao.entity.api.EsPatientTask;
import com.minetro.eservices.information.contract.AccountResetResult;
import com.minetro.eservices.information.contract.Email;
import com.minetro.eservices.information.contract.EsRegistrationStatus;
import com.minetro.vitax.dao.contract.ParticipantDto;
import com.minetro.vitax.exceptions.AccountException;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.exceptions.AuthenticationException;
import com.minetro.vitax.exceptions.ElementCollisionException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.TokenException;
import com.minetro.vitax.information.contract.AuthToken;
import com.minetro.vitax.information.contract.RemoteCommand;
import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.wrapper.ServiceStatusDto;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * All methods of this interface should be treated as deprecated.
 * Their MICO2.0 equivalent should be used instead.
 *
 * @deprecated EsHomeService(Remote/Local) is deprecated for MICO2.0, please use the respective Facades instead
 * (e.g. PatientFacade, AppointmentFacade, ...)
 */
@Deprecated
public interface EsHomeAnonymousRemote {

	/**
	 * <strong>crititcal! used by reminderclient, smartclient V1 and V2</strong>
	 * @deprecated (can be found in the whole project - it has to be refactored everywhere but is currently used for mico1.0 smartclient implementation)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public List<IEsAppointmentTypeSelectDpo> getAppointmentTypes(String institutionCgmNumber)
			throws ElementNotFoundException;

	/**
	 * @deprecated MICO2.0: AppointmentFacade.getAppointmentProposals(String, String)
	 * @see com.minetro.eservices.parsys.core.facade.AppointmentFacade
	 */
	@Deprecated
	public List<IEsAppointmentProposalDpo> getAppointmentProposals(String cgmNumber, List<String> appointmentTypeIds,
			LocalDate day, LocalTime earliestStartTime, LocalTime latestStartTime, LocalDate latestDay);

	/**
	 * @deprecated is not used in mico1.0 (smartclient)
	 */
	@Deprecated
	public List<IEsAppointmentProposalDpo> getAppointmentProposals(String cgmNumber, List<String> appointmentTypeIds,
			LocalDate startDate, LocalDate latestDay, LocalTime earliestStartTime, LocalTime latestStartTime,
			int entries)
			throws ElementNotFoundException;

	/**
	 * Dates come before times here, as in the getAppointmentProposals overload above that takes
	 * int entries. The six-argument getAppointmentProposals instead puts the last day after the
	 * two times, so porting a call between them moves the end date. startDate and endDate share a
	 * type, so passing them in the wrong order still compiles.
	 * EsHomeRemote.getNextPossibleProposals uses the same parameter order, and its note points to
	 * PatientFacade.getAppointmentProposals with a null argument. Unlike the six-argument
	 * overload, this method declares ElementNotFoundException.
	 */
	@Deprecated
	public List<IEsAppointmentProposalDpo> getNextPossibleProposals(String cgmNumber, List<String> appointmentTypeIds,
			LocalDate startDate, LocalDate endDate, LocalTime startTime, LocalTime endTime, int maxProposals)
			throws ElementNotFoundException;

	/**
	 * @deprecated Can be found in smartclient. Has to be refactored for mico1.0, because it is used in smart-client template.
	 */
	@Deprecated
	public EsRegistrationStatus getRegistrationStatus(String username);

	/**
	 * TODO complete with ePA
	 * @return the created temporary data of the participant
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo addGuest(IEsHomePatientTemporaryDataDpo data);

	/**
	 * @deprecated is only used for reporting in the old "alte Atoll-AdminWebseite"
	 */
	@Deprecated
	public IEsPatientDpo getGuest(String patientId) throws ElementNotFoundException;

	/**
	 * Returns the EsPatientTask entity, which is the type prepareAccountConfirmation and its
	 * variants take as their task argument. getFullTokenTask returns an IEsTokenTaskDpo instead.
	 * Both ElementNotFoundException and TokenException are declared.
	 */
	@Deprecated
	public EsPatientTask getTokenTask(String taskId) throws ElementNotFoundException, TokenException;

	/**
	 * @deprecated only used in home, which is only used at smartclient V2
	 */
	@Deprecated
	IEsTokenTaskDpo getFullTokenTask(String taskId) throws ElementNotFoundException, TokenException;

	/**
	 * @deprecated should be used in the future: addTemporaryData(IEsHomePatientTemporaryDataDpo)
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo addRegistration(IEsHomePatientTemporaryDataDpo data);

	/**
	 * Takes the same temporary data as addRegistration plus a sender address, and returns the same
	 * type. The note on addRegistration points to addTemporaryData for new code.
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo addRegistrationSenderAddress(IEsHomePatientTemporaryDataDpo dpo,
			String senderAddress);

	/**
	 *
	 * @deprecated should be used in the future: addTemporaryData(IEsHomePatientTemporaryDataDpo)
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo prepareAccountConfirmation(IEsHomePatientTemporaryDataDpo data,
			EsPatientTask task, Locale locale);

	/**
	 * Takes the same inputs as prepareAccountConfirmation plus a sender address, under a separate
	 * name rather than as an overload. prepareAccountConfirmationNoEmail further down takes
	 * neither a locale nor a sender address.
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo prepareAccountConfirmationTaskLocaleSenderAddress(IEsHomePatientTemporaryDataDpo data,
			EsPatientTask task, Locale locale, String senderAddress);

	/**
	 * @deprecated It is now set in TemporaryData through the attribute state.
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo getTemporaryData(String taskSecurityId) throws ElementNotFoundException;

	/**
	 *
	 * @deprecated should not be relevant for Mico1.0
	 */
	@Deprecated
	public AuthToken getChallenge(String pseudonym);

	/**
	 * @deprecated should only be used if there is a mobile authentication service
	 */
	@Deprecated
	public byte[] confirmTask(String taskSecurityId, AuthToken oldClientToken, AuthToken newClientToken)
			throws TokenException, AuthenticationException;

	/**
	 * @deprecated should only be used if there is a mobile authentication service
	 */
	@Deprecated
	public void checkTokenTask(String taskSecurityId, AuthToken authToken) throws TokenException, AuthenticationException;

	/**
	 * <p><strong>public info - already existing method in smartclient repo - method to rise by considering new structure of appointmentRequest-object</strong></p>
	 * @deprecated is not usable
	 */
	@Deprecated
	public IEsAppointmentEncryptedDpo requestAppointment(
			String cgmNumber,
			List<IEsAppointmentRequestDpo> appointmentRequests, Email email)
					throws ElementNotFoundException,
						   ElementCollisionException;

	/**
	 * <strong>important for mico1.0 smartclient V1/2</strong>
	 * public info - already existing method in smartclient repo - method to rise by considering new structure of appointmentRequest-object
	 * TODO rename method to requestAppointmentAnonymously ??
	 */
	@Deprecated
	public IEsAppointmentEncryptedDpo requestAppointment(String vitaxIdentifier, List<IEsAppointmentRequestDpo> appointmentRequests)
			throws ElementNotFoundException,
			ElementCollisionException;

	/**
	 * TODO how to move to ParticipantServiceLocal?
	 * @deprecated is only used by smartclient V2 - with the getInstitutionConfig just add to a facade
	 */
	@Deprecated
	public IInstitution getInstitutionData(String cgmNumber) throws ElementNotFoundException;

	/**
	 * <strong>critical! (TEMPLATE) - only used in smart-client V1/2!</strong>
	 * @see IEsInitConfig
	 * @deprecated will not be used in Mico2.0
	 */
	@Deprecated
	public IEsInstitutionAdminDpo getInstitutionConfig(String vitaxIdentifier) throws ElementNotFoundException;

	/**
	 * @deprecated is only used for non-mobile website (smartclient V3) which will not be released
	 */
	@Deprecated
	public IEsInstitutionConfigDpo getEsInstitutionConfig(String vitaxIdentifier) throws ElementNotFoundException;

	/**
	 * <strong>critical! used by participant for authentication - only used in mobile authentication service</strong>
	 * @deprecated switch to mobile communication
	 */
	@Deprecated
	public IEsInstitutionConfigDpo findEsInstitutionConfigViaIdentifier(String identifier) throws ElementNotFoundException;

	/**
	 * <strong>critical! used by smart-client V1/2</strong>
	 * @deprecated smart-client will be refactored whereby this method is not necessary anymore
	 */
	@Deprecated
	public void requestPasswordReset(String vitaxIdentifier, String usernameOrEmail) throws AccountException;

	/**
	 * @deprecated will not be needed by mico1.0 smartclients
	 */
	@Deprecated
	public void deleteTokenTask(String taskSecurityId) throws ElementNotFoundException;

	/**
	 * <strong>critical! used by smart-client viewer (see EsInitComponent.uiCreatePasswordReset()) so smart-clients will not work if it is deleted!</strong>
	 * @deprecated should be refactored in the future
	 */
	@Deprecated
	public void requestPasswordReset(String vitaxIdentifier, String usernameOrEmail, Locale locale)
	        throws AccountException;

	/**
	 * <strong>critical! used by smart-client V1/2</strong>
	 * @deprecated should be refactored
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo requestPasswordResetNoEmail(String vitaxIdentifier, String username)
			throws AccountException;

	/**
	 * <strong>critical! used by smart-client V1/2</strong>
	 * TODO to ParticipantServiceLocal
	 * @deprecated should be completly refactored in the future
	 */
	@Deprecated
	public void registerPatientAccount(
			String vitaxIdentifier,
			AuthToken oldClientToken,
			AuthToken newClientToken,
			IPatient patient,
			IPatientRegistrationData registrationData)
					throws TokenException,
						   AuthenticationException,
						   ActivationException;

	/**
	 * @deprecated better to use requestUsernameResetNoEmail()
	 */
	@Deprecated
	public void requestUsernameReset(String cgmNumber, String lastname, String firstname, Locale locale);

	/**
	 * @deprecated not relevant at mico 1.0
	 */
	@Deprecated
	public void sendWelcomeEmail(
			IEsHomePatientTemporaryDataDpo temporaryData,
			String message, Locale locale);

	/**
	 * @deprecated is not used for mico1.0
	 */
	@Deprecated
	public boolean hasSuperPin(String pseudonym);

	/**
	 * @deprecated is not used for mico1.0
	 */
	@Deprecated
	public byte[] getSuperPin(String pseudonym);

	/**
	 * @deprecated is not used for mico1.0
	 */
	@Deprecated
	public void deleteSuperPin(String pseudonym);

	/**
	 * @deprecated is not usable
	 */
	@Deprecated
	public IEsAppointmentEncryptedDpo requestAppointment(
			String institutionKey,
			List<IEsAppointmentRequestDpo> appointmentRequests,
			Email email,
			boolean useLegacyAppointmentLookupUrlService)
					throws ElementNotFoundException,
					ElementCollisionException;


	/**
	 * You need to adapt your email to the new structure.
	 * This method is replaced by requestUsernameResetNoEmail(IEsPatientDpo patient, String cgmNumber, String lastname,
	 * String firstname)
	 *
	 * @deprecated Strongly inadvisable: uses neither a Template nor goes through WebService to send Emails.
	 */
	@Deprecated
	public void requestUsernameReset(IEsPatientDpo patient, String cgmNumber, String lastname, String firstname,
			Locale locale);

	/**
	 * This method provides the functionality of requestUsernameReset(String cgmNumber, String lastname,
	 * String firstname) without sending an email. It should be used, when the old EsAdminRemote needs to be replaced
	 * with facades.
	 *
	 * @deprecated is neither used in the whole project nor the smartclients
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo requestUsernameResetNoEmail(IEsPatientDpo patient, String cgmNumber,
			String lastname, String firstname);

	/**
	 * Prepares an account reset without sending an email.
	 *
	 * @param cgmNumber The institution an account will be reset in.
	 * @param username Institution-wide identifier of the patient the account will be reset for.
	 *
	 * @return the temporary data needed to complete the account reset.
	 *
	 * @throws ElementNotFoundException If username cannot be used to locate an esPatient record
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo requestAccountReset(String cgmNumber, String username)
			throws ElementNotFoundException;

	public IEsNotificationTemplateDpo getNotificationTemplate(String identifier, String notificationType,
			String languageKey) throws ElementNotFoundException;

	/**
	 * Takes the contract Email and returns nothing. EsHomeRemote.sendMessage, by contrast, takes
	 * and returns an IEsMessageDpo. No exception is declared, so a failure can reach the caller
	 * only as an unchecked exception.
	 */
	public void sendMessage(Email email);

	/**
	 * The slot is one LocalDate plus two Joda LocalTime values, and none of them carries a time
	 * zone. So it cannot describe a slot that runs past midnight, and the zone of the times is
	 * whatever the caller assumes. startTime and endTime share a type, so passing them in the
	 * wrong order still compiles.
	 */
	@Deprecated
	public void sendAppointmentConfirmationMessage(Email email, String cgmNumber, LocalDate day,
			LocalTime startTime, LocalTime endTime);

	/**
	 * @deprecated is not used for mico1.0
	 */
	@Deprecated
	IEsCustomizationDpo getCustomization(
	        String owner,
	        String languageKey);

	/**
	 * @deprecated is not used for mico1.0
	 */
	@Deprecated
	IEsCustomizationDpo getCustomization(
	        UUID owner,
	        String languageKey);

	/**
	 * @deprecated is not used for mico1.0
	 */
	@Deprecated
	IEsCustomizationDpo getCustomization(
	        String owner);

	/**
	 * @deprecated is not used for mico1.0
	 */
	@Deprecated
	public String getWebserverUrl();

	/**
	 * This method provides the functionality of addRegistration(IEsHomePatientTemporaryDataDpo data) without sending an
	 * email.
	 *
	 * @param data The temporary data object to be persisted.
	 *
	 * @return The persisted object to provide the mico2ID.
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo addRegistrationNoEmail(IEsHomePatientTemporaryDataDpo data);

	/**
	 * This method provides the functionality of prepareAccountConfirmation(IEsHomePatientTemporaryDataDpo data, task,
	 * locale) without sending an email.
	 *
	 * @param data The temporary data object to be persisted.
	 * @param task The task object to get a mico2ID.
	 *
	 * @return The persisted object to provide the mico2ID.
	 */
	@Deprecated
	public IEsHomePatientTemporaryDataDpo prepareAccountConfirmationNoEmail(IEsHomePatientTemporaryDataDpo data,
			EsPatientTask task);

	/**
	 * The appointment id is a String named uuid, not a java.util.UUID as in getCustomization(UUID,
	 * String), so the type does not reject a malformed id. Unlike most lookups in this interface,
	 * it declares no ElementNotFoundException.
	 */
	@Deprecated
	public String getInstitutionForAppointment(String uuid);

	/**
	 * Passwords, challenges and credentials' secrets travel as byte arrays rather than Strings.
	 * Its owner can overwrite a byte array once the call returns, which is not possible with a
	 * String. oldPassword and newPassword are adjacent parameters of the same type, so passing
	 * them in the wrong order compiles. securityQuestionIndex is a plain int, and this signature
	 * sets no range for it. Three exceptions are declared, for an authentication failure, a
	 * missing element and a colliding element.
	 */
	@Deprecated
	public AccountResetResult resetAccount(
			ParticipantDto participant,
			String eservicesGlobalId,
			String vitaxIdentifier,
			List<byte[]> challenges,
			List<ICredential> credentials,
			byte[] oldPassword,
			byte[] newPassword,
			int securityQuestionIndex)
	        throws AuthenticationException,
	        	   ElementNotFoundException,
	        	   ElementCollisionException;

	/**
	 * This method is just a copy of ParticipantLocal.hasSecurityQuestion(ParticipantDto).
	 * It is only relevant for sending the security question to smart-client. (In old MICO1.0
	 * this method was already used on Participant (patient), not on Employee (group practice).)
	 *
	 * @deprecated should use isSecurityQuestionSet() instead
	 */
	@Deprecated
	public boolean hasSecurityQuestion(String eservicesGlobalId);

	/**
	 * This method is just a copy of ParticipantLocal.getSecurityQuestion(ParticipantDto).
	 * It is only relevant for sending the security question to smart-client.
	 *
	 * @deprecated is neither used in the whole project nor the smartclients
	 */
	@Deprecated
	public String getSecurityQuestion(String eservicesGlobalId);

	/**
	 * This method is just a copy of ParticipantLocal.checkSecurityQuestion(ParticipantDto, byte[]).
	 * It is only relevant for sending the security question to smart-client.
	 *
	 * @deprecated is not used
	 */
	@Deprecated
	public boolean checkSecurityQuestion(String eservicesGlobalId, String vitaxIdentifier,
			List<byte[]> securityAnswers) throws AuthenticationException;

	/**
	 * @deprecated no longer relevant for mico as smart-client4.0 will ask
	 * participant where to connect to
	 */
	@Deprecated
	public List<IEsInsuranceDpo> getInsuranceList();

	/**
	 * <strong>critical! only relevant for exisitng smart-client V1/2 in combination with watch-dog!</strong>
	 * @see IEsInstitutionAdminDpo
	 * @deprecated old smart-client API
	 */
	@Deprecated
	public EsInitConfig getInitConfig(String vitaxIdentifier) throws ElementNotFoundException;

	/**
	 * TODO refactoring of smart-client
	 * @deprecated should be refactored in the future
	 */
	@Deprecated
	public EsInstitutionBookingConfigDpo getBookingConfig(String vitaxIdentifier);

	/**
	 * just used in viewer at the moment - do not get why more parameters should be passed than in method above
	 * @see EsInitComponent
	 * @deprecated it should my opinion be possible to serve smart-client with the method above --> is maybe relevant for MICO1.0 or maybe not
	 */
	@Deprecated
	public EsInstitutionBookingConfigDpo getBookingConfig(String vitaxIdentifier, boolean isInactiveServicesHidden);

	/**
	 * <strong>critical! used by administration webpage of the institution to display service provider which are combined with a group practice</strong>
	 */
	@Deprecated
	public String getGroupPracticeId(String esId);

	/**
	 * List counterpart of getGroupPracticeId above, which returns a single id for the same esId.
	 * EsHomeRemote.getGroupPracticeIds declares the same lookup, keyed there by esInstitutionKey.
	 */
	@Deprecated
	public List<String> getGroupPracticeIds(String esId);

	/**
	 * just call for a html page in smart-client
	 */
	@Deprecated
	public List<String> getIdentifiedStateForInstitutions(List<String> instcgm, String pseudonym);

	/**
	 * critical! used for mico1.0 to provide the possibility of registrating at organizations which are using eServices
	 * and EPA email-templates
	 * @deprecated get the hint that mail-templates used by EPA are used by participants another time ... should be refactored and practice fusion and electronic prescribing (eRP) should get the ability to get mail-templates
	 */
	@Deprecated
	public Map<String, String> getEmailProperties(Locale locale, String definition, String hash,
	        EsMailTemplates esMailTemplate);

	/**
	 * <strong>critical! how to move to ParticipantServiceLocal for mico1.0?!</strong>
	 */
	@Deprecated
	public Collection<String> findAllVisitedInstitutions(String pseudonym);

	/**
	 * @deprecated not needed for mico1.0
	 */
	@Deprecated
	public boolean checkTokenAvailabilityForUsername(String username);

	/**
	 * @deprecated is partly obsolete as we do not support easy registration for smart-client; maybe we need something similar in EPA in participant-service for mico1, but probably not
	 */
	@Deprecated
	public byte[] sendRemoteCommand(String cgmNumber, RemoteCommand command, long timeout);

	/**
	 * It is used for the login of a participant to block services of which the group practice is disabled by the respective admin.
	 *
	 * @return the ServiceStatusDto with attribute "patientPortalActivated"
	 *
	 * @deprecated replaced by the new MICO2-service to be accessed via ParticipantService (REST)
	 */
	@Deprecated
	public ServiceStatusDto getServiceStatusOfParticipant(String eservicesGlobalId,
														  ParticipantType participantType,
														  String cgmNumber);

	/**
	 * This method was implemented for MICO2.0 until the replacement of old administration of eServices is done.
	 * It is no longer relevant.
	 */
	@Deprecated
	public UUID getInstitutionUidByCgmNumber(String cgmNumber) throws ElementNotFoundException;
}
