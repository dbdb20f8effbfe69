/*
 * Declares one interface of abstract operations whose parameters and results are the DPO, DTO and
 * contract types imported above, covering appointments, booking configuration, registration data,
 * participant secrets and pseudonyms, group practices, patients, messages, calendars, referrals,
 * statistics and push requests. It holds no state and no default methods, so every implementation
 * must supply every method, deprecated ones included, and the interface itself fixes no order of
 * calls. Eight methods at the top carry no @Deprecated mark and all others do, so the compiler
 * warns wherever one of the others is called through this type. Where a method declares the
 * checked ElementNotFoundException, callers must catch or rethrow it.
 */
package com.minetro.eservices.information.api;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.eservices.dao.dpo.IEsCustomizationDpo;
import com.minetro.eservices.dao.dpo.IEsGroupPracticeDpo;
import com.minetro.eservices.dao.dpo.IEsInstitutionConfigDpo;
import com.minetro.eservices.dao.dpo.IEsMessageDpo;
import com.minetro.eservices.dao.dpo.IEsParticipantPseudonymDpo;
import com.minetro.eservices.dao.dpo.IEsPatientDpo;
import com.minetro.eservices.dao.dpo.IParticipantEnrollmentDpo;
import com.minetro.eservices.dao.dpo.IParticipantSecretDpo;
import com.minetro.eservices.dao.dpo.IParticipantTodoDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarDpo;
import com.minetro.eservices.dao.dpo.admin.IEsInstitutionAdminDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsReminderSettingsDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeLockSequenceDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.dpo.home.IEsPatientTemporaryDataDpo;
import com.minetro.eservices.dao.dpo.impl.EsCallStatsDpo;
import com.minetro.eservices.dao.dpo.impl.EsOrderableDrugEncryptedDpo;
import com.minetro.eservices.dao.dpo.impl.EsParticipantPseudonymList;
import com.minetro.eservices.dao.dpo.impl.EsPrescriptionEncryptedDpo;
import com.minetro.eservices.dao.dpo.impl.EsReferralEncryptedDpo;
import com.minetro.eservices.dao.dpo.pro.impl.EsCalendarDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.eservices.dao.entity.api.EsEmailAttachment;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.eservices.dao.entity.api.EsPatientTask;
import com.minetro.eservices.information.contract.AppointmentDayCount;
import com.minetro.eservices.information.contract.EsBookingConfig;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.eservices.information.contract.PendingRequestCounts;
import com.minetro.eservices.information.contract.SymmetricObjectKey;
import com.minetro.vitax.contract.ParticipantType;
import com.minetro.vitax.dao.contract.NotificationDto;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.contract.PushRequest;
import com.minetro.vitax.information.contract.PushRequestType;
import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IInstitutionEnrollmentData;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.wrapper.ServiceStatusDto;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.joda.time.LocalDate;

public interface EsProRemote {

	/**
	 * Takes two separate parameter maps, one for the email and one for attachments, plus a list of
	 * EsEmailAttachment. The deprecated sendEmail further down has the same leading parameters but
	 * no attachment map. The signature does not rule out null maps or a null list, so how they are
	 * handled rests on the implementation.
	 */
	void sendEmailIncludeMailProperties(String filename, UUID templateId, String recipient, Locale locale,
			Map<String, String> emailFunctionParameters, Map<String, String> attachedFunctionParameters,
			List<EsEmailAttachment> attachments);

	// ********************************
	// ******* IEsAppointmentDpo ******
	// ********************************
	IEsAppointmentEncryptedDpo getAppointment(String id, String currentUserEsId, String previousUserEsId)
			throws ElementNotFoundException;

	/**
	 * Returns a list rather than void, so callers that need what was stored should use the
	 * returned elements. The signature does not say whether these are the same instances as the
	 * input.
	 */
	List<IEsAppointmentEncryptedDpo> createAppointments(List<IEsAppointmentEncryptedDpo> appointments);

	/**
	 * ElementNotFoundException is checked, so every caller must handle it. The signature does not
	 * say whether part of the list is applied before the exception is raised.
	 */
	void updateAppointments(List<IEsAppointmentEncryptedDpo> appointments) throws ElementNotFoundException;

	/**
	 * The varargs pracIds lets callers pass zero, one or many identifiers, or an existing String
	 * array. Passing none yields an empty array, not null, though an explicit null array is still
	 * possible. The deprecated appointment queries below use the same varargs form.
	 */
	List<IEsAppointmentEncryptedDpo> getScheduledAndRemoteAppointments(LocalDate startDate, LocalDate endDate,
			String... pracIds);

	/**
	 * A deprecated overload further down takes EsBookingConfig instead. Java chooses between the
	 * two at compile time from the argument's static type, not its runtime class.
	 */
	void synchronizeEsBookingConfiguration(EsBookingConfigTSGBTG esBookingConfig);

	void createTodo(IParticipantTodoDpo todo);

	// --------------------------
	// ----- REGISTRATION -------
	// --------------------------

	IEsPatientTemporaryDataDpo prepareAccountConfirmationNoEmail(IEsPatientTemporaryDataDpo registration,
			EsPatientTask task) throws ElementNotFoundException;


	// --------------------------
	// ----- DEPRECATED ---------
	// --------------------------

	@Deprecated
	void updatePrescriptions(List<EsPrescriptionEncryptedDpo> prescription) throws ElementNotFoundException;

	/**
	 * Returns the concrete EsPrescriptionEncryptedDpo class rather than an interface, so callers
	 * and implementations are tied to that class. updatePrescriptions above takes a list of the
	 * same type.
	 */
	@Deprecated
	EsPrescriptionEncryptedDpo getPrescription(String id) throws ElementNotFoundException;

	@Deprecated
	List<IEsPatientTemporaryDataDpo> findPatientTemporaryData(String term);

	// ------------------- Config ---------------------

	@Deprecated
	EsBookingConfigTSGBTG getEsBookingConfiguration() throws ElementNotFoundException;


	// --------------------------
	// ----- BTG ----------------
	// --------------------------

	@Deprecated
	Collection<? extends IParticipantSecretDpo> getParticipantSecrets(String participantId, byte[] pseudonymId,
			byte[] pin);

	/**
	 * With the wildcard return type, callers can read elements as IParticipantSecretDpo but can
	 * add nothing to the collection except null. The same holds for getParticipantSecrets above.
	 */
	@Deprecated
	Collection<? extends IParticipantSecretDpo> getPendingParticipantSecrets();

	@Deprecated
	IParticipantSecretDpo storeParticipantSecret(IParticipantSecretDpo participantSecret);

	@Deprecated
	byte[] getSuperPIN(String participantId) throws ElementNotFoundException;

	@Deprecated
	void updateParticipantEnrollment(IParticipantEnrollmentDpo participantEnrollment);

	@Deprecated
	Collection<? extends IParticipantEnrollmentDpo> getParticipantEnrollments(UUID participantId);

	@Deprecated
	void updateInstitutionEnrollment(IParticipantEnrollmentDpo participantEnrollment,
			IInstitutionEnrollmentData institutionEnrollmentData);

	/**
	 * This annotation applies to findGroupPractice below the section comment, because a comment
	 * does not separate an annotation from its declaration. Moving the annotation alone would
	 * change which method is deprecated.
	 */
	@Deprecated
	// ----- Physician Group Functions ---
	String findGroupPractice(String partyIds, boolean isPatient);

	/**
	 * The final modifiers on these parameters do not bind implementations, which may declare the
	 * same parameters without final. This holds for every final parameter in this interface.
	 */
	@Deprecated
	String createGroupPractice(final Collection<ICredential> credentialSet, final List<String> memberIds);

	@Deprecated
	void deleteGroupPractice(final UUID partyId) throws ElementNotFoundException;

	@Deprecated
	IEsGroupPracticeDpo getGroupPracticeChilds(String partyId, boolean includeSameName);

	@Deprecated
	void addGroupPracticeMember(final UUID groupPracticeId, final String memberId) throws ElementNotFoundException;

	@Deprecated
	void updateGroupPracticeMembers(final UUID groupPracticeId, final Collection<UUID> memberIds)
			throws ElementNotFoundException;

	@Deprecated
	boolean hasNetworkFeatures(UUID participantId, String networkId, List<String> featureNames);

	/**
	 * As at findGroupPractice, this annotation attaches to hasOneOfThisNetworkFeatures past the
	 * section comment. That method has exactly the same parameter list as hasNetworkFeatures
	 * above.
	 */
	@Deprecated
	// ----- Physician Admin Functions ---
	boolean hasOneOfThisNetworkFeatures(UUID participantId, String networkId, List<String> featureNames);

	/**
	 * This pair works on IEsInstitutionAdminDpo, while the next three methods work on
	 * IEsInstitutionConfigDpo, a different declared type.
	 */
	@Deprecated
	IEsInstitutionAdminDpo getInstitutionConfig();

	@Deprecated
	IEsInstitutionAdminDpo updateInstitutionConfig(IEsInstitutionAdminDpo institutionConfig);

	@Deprecated
	IEsInstitutionConfigDpo getEsInstitutionConfig();

	@Deprecated
	IEsInstitutionConfigDpo updateEsInstitutionConfig(IEsInstitutionConfigDpo institutionConfig);

	@Deprecated
	IEsInstitutionConfigDpo findEsInstitutionConfig();

	@Deprecated
	List<IEsAppointmentEncryptedDpo> getPendingAppointments(String... pracIds);

	@Deprecated
	List<IEsAppointmentEncryptedDpo> getPendingAppointments(boolean fetchDetails, String... pracIds);

	@Deprecated
	int getPendingAppointmentsCountByStatus(List<EsAppointmentStatus> stateList, String... pracIds);

	/**
	 * Both getPendingAppointmentsCount overloads take a plain String[] rather than varargs, so
	 * callers must build the array themselves, unlike with getPendingAppointments.
	 */
	@Deprecated
	int getPendingAppointmentsCount(String[] pracIds);

	@Deprecated
	int getPendingAppointmentsCount(boolean fetchDetails, String[] pracIds);

	/**
	 * status is a plain array and pracIds is varargs. Because a varargs parameter must come last,
	 * pracIds follows status.
	 */
	@Deprecated
	List<IEsAppointmentEncryptedDpo> getAllAppointmentsWithStatus(LocalDate startDate, LocalDate endDate,
			EsAppointmentStatus[] status, String... pracIds);

	@Deprecated
	List<IEsAppointmentEncryptedDpo> getAllAppointments(LocalDate startDate, LocalDate endDate, String... pracIds);

	@Deprecated
	List<AppointmentDayCount> getAppointmentDayCount(LocalDate localDate, LocalDate localDate2, String... pracIds);

	@Deprecated
	boolean isPatientIdentified(String esId) throws ElementNotFoundException;

	@Deprecated
	List<IEsPatientDpo> getAllPatients(boolean body);

	/**
	 * Overloads getAllPatients by parameter count. getAllMyPatients below takes the same three
	 * parameters but returns IPatient instead of IEsPatientDpo.
	 */
	@Deprecated
	List<IEsPatientDpo> getAllPatients(boolean onlyActive, boolean identifiedOnly, String practice);

	@Deprecated
	List<IPatient> getAllMyPatients(boolean onlyActive, boolean identifiedOnly, String practice);

	@Deprecated
	Collection<String> getIdentifiedPatients(List<String> ids);

	@Deprecated
	void setPatientIdentified(String esId) throws ElementNotFoundException;

	@Deprecated
	void undoPatientIdentified(String esId) throws ElementNotFoundException;

	@Deprecated
	void deleteAppointments(List<IEsAppointmentEncryptedDpo> appointments) throws ElementNotFoundException;

	@Deprecated
	void sendEmail(String filename, UUID templateId, String recipient, Locale locale,
			Map<String, String> emailFunctionParameters, List<EsEmailAttachment> attachments);

	@Deprecated
	List<IEsAppointmentEncryptedDpo> getScheduledAppointments(LocalDate startDate, LocalDate endDate, String... pracIds);

	@Deprecated
	List<? extends IEsCalendarDpo> getCalendars();

	@Deprecated
	IEsCalendarDpo getCalendar(String esId) throws ElementNotFoundException;

	/**
	 * Returns the concrete EsCalendarDpo, a different declared type from the IEsCalendarDpo
	 * returned by getCalendar, so code should not assume the two results are interchangeable.
	 */
	@Deprecated
	EsCalendarDpo getCalendarByExId(String externalSystemCalendarId) throws ElementNotFoundException;

	@Deprecated
	List<EsPrescriptionEncryptedDpo> getPendingPrescriptions();

	@Deprecated
	int getPendingPrescriptionsCount();

	@Deprecated
	void storeSuperPIN(String userId, byte[] ticket);

	/**
	 * There are six prepareAccountConfirmation variants, which differ in which of task, Locale and
	 * sender address they accept. The two named exactly prepareAccountConfirmation differ only by
	 * the Locale parameter, so a null second argument must be cast to pick one.
	 */
	@Deprecated
	IEsPatientTemporaryDataDpo prepareAccountConfirmation(IEsPatientTemporaryDataDpo registration);

	@Deprecated
	IEsPatientTemporaryDataDpo prepareAccountConfirmationSenderAddress(IEsPatientTemporaryDataDpo registration,
			String senderEmailAddress);

	@Deprecated
	IEsPatientTemporaryDataDpo prepareAccountConfirmation(IEsPatientTemporaryDataDpo registration, Locale language);

	@Deprecated
	IEsPatientTemporaryDataDpo prepareAccountConfirmationLocaleSenderAddress(IEsPatientTemporaryDataDpo registration,
			Locale language, String emailAddress);

	@Deprecated
	IEsPatientTemporaryDataDpo prepareAccountConfirmationTask(IEsPatientTemporaryDataDpo registration,
			EsPatientTask task, Locale language);

	@Deprecated
	IEsPatientTemporaryDataDpo prepareAccountConfirmationTaskSenderAddress(IEsPatientTemporaryDataDpo registration,
			EsPatientTask task, Locale language, String emailAddress);

	@Deprecated
	byte[] getPseudonym(String pseudonymId) throws ElementNotFoundException;

	/**
	 * Results are keyed by String. The signature does not say whether identifiers without a
	 * pseudonym are left out or mapped to null.
	 */
	@Deprecated
	Map<String, byte[]> getPseudonyms(Collection<String> identifiers, String hdSystem);

	@Deprecated
	void setPseudonym(String userId, byte[] input);

	@Deprecated
	IEsPatientDpo getPatientData(String objectId) throws ElementNotFoundException;

	@Deprecated
	List<IEsMessageDpo> getMyMessages(byte[] eid);

	@Deprecated
	List<IEsMessageDpo> getMyMessages(byte[] eid, EsMessageType type, boolean unreadOnly);

	@Deprecated
	int getMyMessagesCount(byte[] eid, EsMessageType type, boolean unreadOnly);

	@Deprecated
	IEsMessageDpo sendMessage(IEsMessageDpo message);

	@Deprecated
	IEsMessageDpo getMessage(String id) throws ElementNotFoundException;

	/**
	 * setMessageFlag and clearMessageFlag take the same int i, and nothing in the signature fixes
	 * its range.
	 */
	@Deprecated
	void setMessageFlag(String objectId, int i) throws ElementNotFoundException;

	@Deprecated
	void clearMessageFlag(String objectId, int i) throws ElementNotFoundException;

	@Deprecated
	void replaceTimeLockSequences(String pracId, LocalDate start, LocalDate end,
			List<IEsTimeLockSequenceDpo> sequences) throws ElementNotFoundException;

	@Deprecated
	Collection<? extends IEsParticipantPseudonymDpo> getParticipantPseudonyms(String userId, String customData);

	/**
	 * modified is a long, and the result is the concrete EsParticipantPseudonymList class rather
	 * than a collection type like the one getParticipantPseudonyms returns.
	 */
	@Deprecated
	EsParticipantPseudonymList getParticipantPseudonymsAfter(String userId, String customData, long modified);

	@Deprecated
	void storeParticipantPseudonym(IEsParticipantPseudonymDpo participantPseudonym);

	@Deprecated
	void deleteParticipantPseudonym(String participantPseudonymId);

	@Deprecated
	void createOneTimeLogin(byte[] loginToken, byte[] hdSystemLoginToken);

	@Deprecated
	void synchronizeEsBookingConfiguration(EsBookingConfig esBookingConfig);

	@Deprecated
	void collectStats(Map<String, String> counters);

	@Deprecated
	int collectInvocationStats(EsCallStatsDpo invocationRequest);

	@Deprecated
	IEsCustomizationDpo getCustomization(String customKey);

	@Deprecated
	IEsCustomizationDpo getCustomization(String customKey, String assignedId);

	@Deprecated
	String getWebserverUrl();

	@Deprecated
	String getShowHealthRecordFlexUrl();

	@Deprecated
	IEsReminderSettingsDpo getReminderSettings(String pracId);

	@Deprecated
	UUID createNotification(NotificationDto notification);

	@Deprecated
	void deleteNotification(UUID notificationId);

	@Deprecated
	boolean isParticipantEnrolledInNetwork(UUID participantId, String networkId);

	@Deprecated
	String getParticipantContractStatus(UUID participantId, ParticipantType participantType, String networkId);

	/**
	 * This ParticipantType is fully qualified because it differs from the imported
	 * com.minetro.vitax.contract.ParticipantType used by getParticipantContractStatus and
	 * isParticipantDisabled. A value of one cannot be passed where the other is expected.
	 */
	@Deprecated
	List<ServiceStatusDto> getServiceStatusDtosOfParticipant(UUID participantId,
			com.minetro.vitax.inventory.dto.enumeration.ParticipantType participantType, boolean flag);

	@Deprecated
	boolean isParticipantDisabled(UUID baseEntityId, ParticipantType participantType);

	/**
	 * Has a no-argument overload and one taking includeDetails, in the same pattern as the
	 * fetchDetails overloads of the pending appointment queries.
	 */
	@Deprecated
	PendingRequestCounts getAllPendingRequestCounts();

	@Deprecated
	PendingRequestCounts getAllPendingRequestCounts(boolean includeDetails);

	@Deprecated
	List<IParticipantTodoDpo> getTodos();

	@Deprecated
	void deleteTodo(String todoId);

	@Deprecated
	int getPendingReferralsCount();

	@Deprecated
	List<EsReferralEncryptedDpo> getPendingReferrals();

	@Deprecated
	EsReferralEncryptedDpo getReferral(String objectId) throws ElementNotFoundException;

	@Deprecated
	void updateReferrals(List<EsReferralEncryptedDpo> ids) throws ElementNotFoundException;

	@Deprecated
	boolean hasFeatures(UUID bsnrId, String practiceId, List<String> enabledFeatures);

	@Deprecated
	boolean hasRemoteFeatures(UUID bsnrId);

	@Deprecated
	Map<String, ServiceStatusDto> getServiceStatusOfPatients(List<String> patientIds, String bsnr);

	@Deprecated
	void updateAppointmentKeys(List<SymmetricObjectKey> objectKeys);

	@Deprecated
	List<IEsAppointmentEncryptedDpo> getAllAsymmetricEncryptedAppointments();

	@Deprecated
	List<EsOrderableDrugEncryptedDpo> findOrderableDrugs(byte[] KVNR);

	@Deprecated
	void replaceOrderableDrugs(byte[] hash, List<EsOrderableDrugEncryptedDpo> encryptedDpos);

	@Deprecated
	String getLifeKeyEmailAddress(UUID bsnrId);

	/**
	 * Because args is an Object varargs, the compiler checks neither their count nor their types
	 * against the PushRequestType. sendPushRequest likewise returns an untyped Object array that
	 * callers must cast.
	 */
	@Deprecated
	PushRequest createPushRequest(PushRequestType type, Object... args);

	@Deprecated
	Object[] sendPushRequest(PushRequest request);

	@Deprecated
	void initConfig(UUID bsnrId);

	/**
	 * Takes bsnr as a String, while initConfig, hasFeatures, hasRemoteFeatures and
	 * getLifeKeyEmailAddress take a UUID bsnrId, so callers may need to convert between the two
	 * forms.
	 */
	@Deprecated
	EsInstitutionBookingConfigDpo getBookingConfig(String bsnr, boolean returnEmptyObject);

	@Deprecated
	List<IEsPhysicianAdminBTGDpo> getEsPhysician();

	/**
	 * As above, the annotation attaches to getPhysicianNameByExId past the section comment.
	 */
	@Deprecated
	// ----- Deputy Usermanagement Functions ---
	String getPhysicianNameByExId(final String exId) throws ElementNotFoundException;
}
