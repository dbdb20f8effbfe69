package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

/**
 * Data object for holding information about enrollments of an organization.
 *
 * @deprecated patient, hcp, and institution registration data are now handled by same entity: {@link EnrollmentData}
 */
@Deprecated
public interface IInstitutionEnrollmentData extends EnrollmentData {

	/**
	 * @return the technical UID of referenced institution
	 */
	String getInstitutionUid();

	/**
	 * @param instUid the technical UID of referenced institution
	 */
	void setInstitutionUid(String instUid);

	/**
	 * @return list of public-key-credentials
	 */
	List<ICredential> getCredentials();

	/**
	 * @param publicKeyCredentials list of public-key-credentials
	 */
	void setCredentials(List<ICredential> publicKeyCredentials);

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
	 * Getter for the confirm print flag set through EnrollmentData.
	 */
	Boolean getConfirmPrint();

	String getEnrollingInstitutionCgmNumber();

	void setEnrollingInstitutionCgmNumber(String registeringInstCgmNumber);

	/**
	 * Region is typed as a country.
	 */
	void setRegion(ICountry region);

	ICountry getRegion();

	void setActingSamClient(IClient samClient);

	void setContractModuleUid(String contractModuleUid);

	String getContractModuleUid();

	void setActionCode(String actionCode);

	/**
	 * Separate from getInstitutionUid above. Nothing in the interface ties the two values
	 * together, so callers that read one cannot count on the other being set.
	 */
	void setVxInstitutionUid(String instUid);

	String getVxInstitutionUid();

	/**
	 * Nullable processing flag; null is distinct from false.
	 */
	Boolean getProcessingCompleted();

	void setProcessingCompleted(Boolean getProcessingCompleted);

	void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT);

	String getActingPrimarySystem();

	void setActingPrimarySystem(String aPrimarySystemOnAction);
}
