package com.minetro.eservices.information.api;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.eservices.dao.dpo.IEsMessageDpo;
import com.minetro.eservices.dao.dpo.IEsPatientDpo;
import com.minetro.eservices.dao.dpo.IParticipantEnrollmentDpo;
import com.minetro.eservices.dao.dpo.IParticipantTodoDpo;
import com.minetro.eservices.dao.dpo.ISecurityQuestionDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCustomDeliveryOptionDpo;
import com.minetro.eservices.dao.dpo.home.IEsAppointmentProposalDpo;
import com.minetro.eservices.dao.dpo.impl.EsOrderableDrugEncryptedDpo;
import com.minetro.eservices.dao.dpo.impl.EsPrescriptionEncryptedDpo;
import com.minetro.eservices.dao.dpo.impl.EsReferralEncryptedDpo;
import com.minetro.eservices.dao.dpo.impl.EsSpecialtyDpo;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.eservices.information.contract.Email;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.Collection;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * This interface defines the methods a caller must/should pass through, while communication directly with the
 * persistence layer.
 * If possible the methods calls the corresponding facade, but in case of non-existing methods are not all implemented
 * (for later reasons, e.g. EPA is currently not ready for MICO2.0 with smartplus)
 */
@Deprecated
public interface EsHomeRemote {

	/**
	 * If possible: PatientFacade.getAppointmentProposals(String, String)
	 */
	public List<IEsAppointmentProposalDpo> getAppointmentProposals(
			String institutionKey, List<String> appointmentTypeIds,
			LocalDate startDate, LocalTime startTime, LocalTime endTime, LocalDate endDate);

	/**
	 * If possible: PatientFacade.getAppointmentProposals(String, String, String, String, int)
	 */
	public List<IEsAppointmentProposalDpo> getAppointmentProposals(String cgmNumber,
			List<String> appointmentTypes, LocalDate startDate,
			LocalDate endDate, LocalTime startTime, LocalTime endTime,
			int maxResults) throws ElementNotFoundException;

	/**
	 *
	 * If possible: PatientFacade.getAppointmentProposals(String, String, null, String, int)
	 */
	public List<IEsAppointmentProposalDpo> getNextPossibleProposals(String cgmNumber,
			List<String> appointmentTypeIds, LocalDate startDate,
			LocalDate endDate, LocalTime startTime, LocalTime endTime,
			int maxResults) throws ElementNotFoundException;

	/**
	 *
	 * This method should be used for showing the list of appointments to the participant
	 * TODO replace with PatientFacade.getAppointments(String, String, String)
	 */
	public List<IEsAppointmentEncryptedDpo> getAppointments(List<String> appointmentIds,
															byte[] key) throws ElementNotFoundException;

	/**
	 *
	 * TODO replace with PatientServiceRemote.getMyData(String)
	 */
	public IEsPatientDpo getMyData(String publicKey);

	/**
	 *
	 * TODO replace with PatientServiceRemote.updateMyData(IPatient, byte[])
	 */
	public IEsPatientDpo updateMyData(IEsPatientDpo dpo);

	/**
	 * This method should be used for showing the list of prescription requests to the participant
	 * TODO replace with PatientServiceRemote.getMyPrescriptions(String, String)
	 */
	public List<EsPrescriptionEncryptedDpo> getPrescriptionRequests(List<String> requestIds,
																	byte[] key)
																		throws ElementNotFoundException;

	/**
	 * TODO replace with PatientServiceRemote.createPrescriptionRequest(IPrescription)
	 */
	public List<EsPrescriptionEncryptedDpo> requestPrescriptions(List<EsPrescriptionEncryptedDpo> prescriptionRequests, Email email);

	/**
	 * TODO replace with PatientServiceRemote.createPrescriptionRequest(IPrescription)
	 */
	public List<EsPrescriptionEncryptedDpo> requestPrescriptions(List<EsPrescriptionEncryptedDpo> prescriptionRequests);

	/**
	 * Request for EPA (smartclientv3) to be migrated to participant-home in eservices
	 * TODO replace with PatientServiceRemote.updatePrescription(String, String, String)
	 */
	public void updateAppointment(List<IEsAppointmentEncryptedDpo> scheduledAppointments);

	/**
	 * Deletion of both requested and scheduled Appointments.
	 * TODO replace with PatientServiceRemote.deleteAppointment(String, String)
	 */
	public void deleteAppointments(List<String> scheduledAppointments);

	/**
	 * this method should be replaced by updatePrescription in combination with a deletion
	 * TODO replace with PatientServiceRemote.updatePrescription(String, String, String)
	 */
	public void updatePrescriptions(List<EsPrescriptionEncryptedDpo> prescriptionRequests);

	/**
	 * Takes whole prescription DPOs, whereas deleteAppointments takes only ids as Strings. The
	 * note on updatePrescriptions names a deletion as part of its replacement.
	 */
	public void deletePrescriptions(List<EsPrescriptionEncryptedDpo> prescriptionRequests);

	/**
	 *
	 * TODO replace with PatientServiceRemote.updateReferral(String, String, String)
	 */
	public void updateReferral(EsReferralEncryptedDpo referralRequests);

	/**
	 * TODO replace with PatientService (e.g. getMyMessages(String)/getMyMessages(String, int)/...)
	 */
	public List<IEsMessageDpo> getMyMessages(byte[] key);

	/**
	 * TODO replace with PatientService (e.g. getMyMessages(String)/getMyMessages(String, int)/...)
	 */
	public List<IEsMessageDpo> getMyMessages(byte[] key, EsMessageType esMessageType, boolean loadMessage);

	/**
	 * Returns an IEsMessageDpo, unlike the void sendMessage(Email) on EsHomeAnonymousRemote.
	 * setMessageFlag identifies a message by a String id and an int status.
	 */
	public IEsMessageDpo sendMessage(IEsMessageDpo message);

	/**
	 * TODO replace with PatientService.setMessageRead(String)
	 */
	public void setMessageFlag(String messageId, int status) throws ElementNotFoundException;

	/**
	 * Takes the contract Email rather than a message DPO or an id, and returns nothing. No
	 * exception is declared.
	 */
	public void forwardMessage(Email email);

	/**
	 * The super pin is needed to securely retrieve Medimap.
	 * Set the super pin as soon as the patient authenticated himself via SMS.
	 */
	public void storeSuperPIN(byte[] superPin);

	/**
	 * The pseudonym is used in order to remember which user is logged in.
	 */
	public void storePseudonym(String cgmNumber, byte[] pseudonym);

	/**
	 * The security questions are used to anonymously select one of them and to provide an answer.
	 * Those requests have to be a written ones avoiding the need of authentication.
	 * TODO to be implemented
	 */
	Collection<ISecurityQuestionDpo> getSecurityQuestions();

	/**
	 *
	 * TODO replace with PatientServiceRemote.(String, String, String, String)
	 */
	public void updateSecurityQuestion(String questionId, byte[] answer);

	/**
	 * List of ToDos generated by inner processes.
	 * TODO replace with PatientService.getTodos(PublicKeyRequest)
	 */
	public List<IParticipantTodoDpo> getTodos();

	/**
	 * TODO replace with PatientService.createTodo(String, String, String)
	 */
	public void createTodo(IParticipantTodoDpo todo);

	/**
	 * These could be created by participant itself via a post request, but there is a security lack of using the pseudonym for
	 * authentication and acceptance.
	 * TODO replace with PatientService.deleteTodo(PatientTodoRequest)
	 */
	public void deleteTodo(String todoId);

	/**
	 * Returns the interface type IEsCustomDeliveryOptionDpo, while
	 * EsAdminRemote.updateCustomDeliveryOptions takes a List of the EsCustomDeliveryOptionDpo
	 * class. A result from here cannot be handed to it without conversion.
	 * ElementNotFoundException is declared, as on the admin getter.
	 */
	public Collection<IEsCustomDeliveryOptionDpo> getCustomDeliveryOptions(String cgmNumber)
	        throws ElementNotFoundException;

	/**
	 * The wildcard lets callers read elements as IParticipantEnrollmentDpo, but they cannot add
	 * any element other than null. No participant argument is taken.
	 */
	public Collection<? extends IParticipantEnrollmentDpo> getParticipantEnrollments();

	/**
	 * responsible for finding which group practice a service provider belongs to
	 * TODO maybe it is possible to pass that information to the participant?
	 */
	public List<String> getGroupPracticeIds(String esInstitutionKey);

	/**
	 * TODO how to replace? [pseudonym -> chiffrierter public key]
	 */
	public List<EsReferralEncryptedDpo> getReferralRequests(List<String> referralId, byte[] pseudonym)
			throws ElementNotFoundException;

	/**
	 * TODO how to replace? [pseudonym -> chiffrierter public key]
	 */
	public EsReferralEncryptedDpo requestReferral(EsReferralEncryptedDpo requestReferral);

	/**
	 * TODO not longer used in participant-home
	 */
	public List<EsSpecialtyDpo> getSpecialtiesByAuthor(String cgmNumber);

	/**
	 * How to replace? [pseudonym -> chiffrierter public key])
	 */
	public List<EsOrderableDrugEncryptedDpo> findOrderableDrugs(List<String> drugName, byte[] pseudonym);
}
