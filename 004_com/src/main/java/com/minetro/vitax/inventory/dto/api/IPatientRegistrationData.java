package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

/**
 * Data object for holding information about registrations of a patient.<br>
 * This dto is hold by patient-registration-event.
 *
 * @deprecated patient, hcp, and institution registration data are now handled by same entity: {@link EnrollmentData}
 */
@Deprecated
public interface IPatientRegistrationData extends IVxDto {

	String getStartCode();

	void setStartCode(String startCode);

	/**
	 * Every flag here is a primitive boolean and cannot be null, so an unset consent reads the
	 * same as false.
	 */
	boolean isAcceptGbt();

	void setAcceptGbt(boolean acceptGbt);

	boolean isAcceptLicense();

	void setAcceptLicense(boolean acceptLicense);

	boolean isAcceptPrivacy();

	void setAcceptPrivacy(boolean acceptPrivacy);

	boolean isAcceptNewsletter();

	void setAcceptNewsletter(boolean acceptNewsletter);

	boolean isAcceptSurvey();

	void setAcceptSurvey(boolean acceptSurvey);

	boolean isConfirmPrint();

	void setConfirmPrint(boolean confirmPrint);

	boolean isCardOrdered();

	void setCardOrdered(boolean cardOrdered);

	/**
	 * Marks a migrated patient; it is primitive like the other flags.
	 */
	boolean isMigrationPatient();

	void setMigrationPatient(boolean migrationPatient);

	String getRegInstVxNumber();

	void setRegInstVxNumber(String regInstAlvNumber);

	/**
	 * Patient UID as a string, while IPatient uses a UUID.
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
	 * The auto activation flag exists only in this registration variant.
	 */
	boolean isAutoActivation();

	void setAutoActivation(boolean autoActivation);

	String getIdentifierOfDesiredCMT();

	void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT);

	/**
	 * A single registering physician number, where the patient enrollment data holds separate HCP
	 * and institution numbers.
	 */
	void setRegisteringPhysicianCgmNumber(String registeringPhysicianCgmNumber);

	String getRegisteringPhysicianCgmNumber();

	void setActingPrimarySystem(String aPrimarySystemOnAction);

	String getActingPrimarySystem();

	ICountry getRegion();

	void setRegion(ICountry getRegion);

	/**
	 * @return called SAM-client, if any
	 */
	IClient getActingSamClient();

	/**
	 * @param samClient called SAM-client, if any
	 */
	void setActingSamClient(IClient samClient);
}
