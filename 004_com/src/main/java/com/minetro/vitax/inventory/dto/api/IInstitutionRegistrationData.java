package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

/**
 * Data object for holding information about registrations of an organisation.
 * <br>This dto is hold by Institution-registration-Event.
 *
 * @deprecated patient, hcp, and institution registration data are now handled by same entity: {@link EnrollmentData}
 */
@Deprecated
public interface IInstitutionRegistrationData extends IVxDto {

	/**
	 * @return the technical UID of referenced institution
	 */
	String getVxInstitutionUid();

	/**
	 * @param insUid the technical UID of referenced institution
	 */
	void setVxInstitutionUid(String insUid);

	String getConfirmationCode();

	void setConfirmationCode(String confirmationCode);

	/**
	 * @return list of public-key-credentials
	 */
	List<ICredential> getCredentials();

	/**
	 * @param publicKeyCredentials list of public-key-credentials
	 */
	void setCredentials(List<ICredential> publicKeyCredentials);

	/**
	 * Consent flags here are primitive booleans, unlike the nullable Booleans of the enrollment
	 * data. An unset consent therefore cannot be told apart from a declined one.
	 */
	boolean isAcceptGbt();

	void setAcceptGbt(boolean acceptGbt);

	boolean isAcceptPrivacy();

	void setAcceptPrivacy(boolean acceptPrivacy);

	boolean isConfirmPrint();

	void setConfirmPrint(boolean confirmPrint);

	/**
	 * Nullable Boolean, unlike the primitive flags around it, so check for null before unboxing.
	 */
	Boolean getOrganization();

	void setOrganization(Boolean organization);

	/**
	 * CGM id of the organization, held apart from the registering institution's CGM number below.
	 */
	String getOrganizationCgmId();

	void setOrganizationCgmId(String organizationCgmId);

	String getActingPrimarySystem();

	void setActingPrimarySystem(String aPrimarySystemOnAction);

	ICountry getRegion();

	void setRegion(ICountry region);

	String getRegisteringInstitutionCgmNumber();

	void setRegisteringInstitutionCgmNumber(String registeringInstCgmNumber);

	IClient getActingSamClient();

	void setActingSamClient(IClient samClient);

	String getIdentifierOfDesiredCMT();

	void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT);

	/**
	 * License acceptance is part of this registration data but not of EnrollmentData.
	 */
	boolean isAcceptLicense();

	void setAcceptLicense(boolean acceptLicense);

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
}
