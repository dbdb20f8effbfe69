package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

/**
 * Data object for holding information about registrations of a HCP.
 * <br>This dto is hold by HCP-registration-Event.
 *
 * @deprecated patient, hcp, and institution registration data are now handled by same entity: {@link IHcpEnrollmentData}
 */
@Deprecated
public interface IHcpRegistrationData extends IVxDto {

	/**
	 * VX number of the registering institution; the parameter name differs from the property name.
	 */
	String getRegInstVxNumber();

	void setRegInstVxNumber(String regInstAlvNumber);

	/**
	 * Credential list; the add and remove methods below work on the same list.
	 */
	List<ICredential> getCredentials();

	void setCredentials(List<ICredential> publicKeyCredentials);

	void addCredential(ICredential credential);

	void removeCredential(ICredential credential);

	/**
	 * @return new technical ID of HCP
	 */
	String getVxHcpUid();

	/**
	 * @param vxUid new technical ID of HCP
	 */
	void setVxHcpUid(String vxUid);

	/**
	 * Consent and print flags are nullable Booleans here, unlike the primitive flags in the
	 * institution and patient registration data.
	 */
	Boolean getAcceptGbt();

	void setAcceptGbt(Boolean acceptGbt);

	Boolean getAcceptPrivacy();

	void setAcceptPrivacy(Boolean acceptPrivacy);

	Boolean getConfirmPrint();

	void setConfirmPrint(Boolean confirmPrint);

	String getActingPrimarySystem();

	void setActingPrimarySystem(String aPrimarySystemOnAction);

	String getActionCode();

	void setActionCode(String actionCode);

	String getIdentifierOfDesiredCMT();

	void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT);

	/**
	 * Region is typed as a country, as in the enrollment data.
	 */
	ICountry getRegion();

	void setRegion(ICountry region);

	/**
	 * @return called SAM-client, if any
	 */
	IClient getActingSamClient();

	/**
	 * @param samClient called SAM-client, if any
	 */
	void setActingSamClient(IClient samClient);
}
