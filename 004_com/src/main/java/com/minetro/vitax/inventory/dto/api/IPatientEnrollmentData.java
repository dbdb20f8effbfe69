package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

/**
 * Data object for holding information about enrollments of a patient.<br>
 * This dto is hold by patient-enrollment-event.
 *
 * @deprecated patient, hcp, and institution registration data are now handled by same entity: {@link EnrollmentData}
 */
@Deprecated
public interface IPatientEnrollmentData extends EnrollmentData {

	/**
	 * Newsletter and survey consent exist only in the patient variant and are nullable like the
	 * other consents.
	 */
	Boolean getAcceptNewsletter();

	void setAcceptNewsletter(Boolean acceptNewsletter);

	Boolean getAcceptSurvey();

	void setAcceptSurvey(Boolean acceptSurvey);

	String getActingPrimarySystem();

	void setActingPrimarySystem(String aPrimarySystemOnAction);

	/**
	 * Setter for the action code read through EnrollmentData.
	 */
	void setActionCode(String actionCode);

	Boolean getCardOrdered();

	void setCardOrdered(Boolean cardOrdered);

	/**
	 * Getter for confirm print, whose setter comes from EnrollmentData.
	 */
	Boolean getConfirmPrint();

	String getContractModuleUid();

	void setContractModuleUid(String contractModuleUid);

	String getEnrollingInstitutionCgmNumber();

	void setEnrollingInstitutionCgmNumber(String registeringInstCgmNumber);

	/**
	 * Patient enrollment records the CGM numbers of both the enrolling HCP and the enrolling
	 * institution.
	 */
	String getEnrollingHcpCgmNumber();

	void setEnrollingHcpCgmNumber(String registeringHcpCgmNumber);

	/**
	 * Patient UID as a string here, while IPatient uses a UUID, so values must be converted when
	 * moved between them.
	 */
	String getVxPatientUid();

	void setVxPatientUid(String vxPatientUid);

	void setCredentials(List<ICredential> publicKeyCredentials);

	List<ICredential> getCredentials();

	/**
	 * Adds a credential to list of credential (initializes list if necessary)
	 *
	 * @param credential credential to add
	 */
	void addCredential(ICredential credential);

	/**
	 * Remove a credential from list of credentials, if any.<br>
	 * Credentials can only be removed, if they have NOT been persisted up to now.
	 *
	 * @param credential credential to remove
	 */
	void removeCredential(ICredential credential);

	/**
	 * @param samClient called SAM-client, if any
	 */
	void setActingSamClient(IClient samClient);

	ICountry getRegion();

	void setRegion(ICountry getRegion);

	Boolean getProcessingCompleted();

	void setProcessingCompleted(Boolean getProcessingCompleted);

	void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT);

	/**
	 * Custodian id exists only in the patient variant.
	 */
	String getCustodianId();

	void setCustodianId(String custodianId);
}
