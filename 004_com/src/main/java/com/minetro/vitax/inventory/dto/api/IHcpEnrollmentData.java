package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

/**
 * Data object for holding information about enrollments of a HCP.
 * <br>This dto is hold by HCP-Enrollment-Event.
 *
 * @deprecated patient, hcp, and institution registration data are now handled by same entity: {@link EnrollmentData}
 */
@Deprecated
public interface IHcpEnrollmentData extends EnrollmentData {

	String getActingPrimarySystem();

	void setActingPrimarySystem(String aPrimarySystemOnAction);

	/**
	 * Setter for the action code that is read through EnrollmentData.getActionCode.
	 */
	void setActionCode(String actionCode);

	/**
	 * Getter for the confirm print flag, whose setter comes from EnrollmentData.
	 */
	Boolean getConfirmPrint();

	String getEnrollingInstitutionCgmNumber();

	void setEnrollingInstitutionCgmNumber(String registeringInstCgmNumber);

	/**
	 * @return new technical ID of HCP
	 */
	String getVxHcpUid();

	/**
	 * @param vxHcpUid new technical ID of HCP
	 */
	void setVxHcpUid(String vxHcpUid);

	/**
	 * Nullable processing flag; null differs from false.
	 */
	Boolean getProcessingCompleted();

	void setProcessingCompleted(Boolean getProcessingCompleted);

	void setActingSamClient(IClient samClient);

	/**
	 * Region is typed as a country.
	 */
	ICountry getRegion();

	void setRegion(ICountry region);

	void setContractModuleUid(String contractModuleUid);

	String getContractModuleUid();

	void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT);

	/**
	 * Adds one credential to the list that getCredentials returns and that setCredentials
	 * replaces.
	 */
	void addCredential(ICredential credential);

	List<ICredential> getCredentials();

	void removeCredential(ICredential credential);

	void setCredentials(List<ICredential> publicKeyCredentials);
}
