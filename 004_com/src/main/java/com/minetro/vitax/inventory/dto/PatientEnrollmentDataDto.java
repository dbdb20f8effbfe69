/*
 * Carries the data of one patient enrollment request: the action code as text, the patient Uid,
 * consent and card flags, credentials, the enrolling institution and HCP numbers, the desired CMT,
 * the acting client and primary system, a region, a completion flag and a custodian id. Most
 * methods only read or write one field, while addCredential and removeCredential change the stored
 * credentials list in place. Every field starts null, the credentials list included, and the class
 * is marked deprecated.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IPatientEnrollmentData;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

@Deprecated
public class PatientEnrollmentDataDto extends Dto implements IPatientEnrollmentData {

	private static final long serialVersionUID = 1L;

	/**
	 * The action code is a plain String here, whereas PatientContractModuleDto holds it as an
	 * IActionCode object.
	 */
	private String actionCode;

	private String vxPatientUid;

	private Boolean acceptGbt;

	private Boolean acceptPrivacy;

	private Boolean acceptNewsletter;

	private Boolean acceptSurvey;

	private Boolean confirmPrint;

	private Boolean cardOrdered;

	/**
	 * Starts null, so setCredentials must supply a modifiable list before addCredential or
	 * removeCredential is called; otherwise they throw NullPointerException, or
	 * UnsupportedOperationException on an unmodifiable list.
	 */
	private List<ICredential> credentials;

	private String enrollingInstitutionCgmNumber;

	private String enrollingHcpCgmNumber;

	private String identifierOfDesiredCMT;

	private IClient actingSamClient;

	private String contractModuleUid;

	private String actingPrimarySystem;
	
	private ICountry region;

	/**
	 * Kept as a Boolean, so null marks a request whose completion was never recorded, as distinct
	 * from false.
	 */
	private Boolean processingCompleted;

	private String custodianId;

	@Override
	public String getActionCode() {
		return actionCode;
	}

	@Override
	public void setActionCode(String iActionCode) {
		this.actionCode = iActionCode;
	}

	@Override
	public Boolean getAcceptGbt() {
		return acceptGbt;
	}

	@Override
	public void setAcceptGbt(Boolean AcceptGbt) {
		this.acceptGbt = AcceptGbt;
	}

	@Override
	public Boolean getAcceptPrivacy() {
		return acceptPrivacy;
	}

	@Override
	public void setAcceptPrivacy(Boolean acceptPrivacy) {
		this.acceptPrivacy = acceptPrivacy;
	}

	@Override
	public Boolean getAcceptNewsletter() {
		return acceptNewsletter;
	}

	@Override
	public void setAcceptNewsletter(Boolean acceptNewsletter) {
		this.acceptNewsletter = acceptNewsletter;
	}

	@Override
	public Boolean getAcceptSurvey() {
		return acceptSurvey;
	}

	@Override
	public void setAcceptSurvey(Boolean acceptNewsletter) {
		this.acceptSurvey = acceptNewsletter;
	}

	@Override
	public Boolean getConfirmPrint() {
		return confirmPrint;
	}

	@Override
	public void setConfirmPrint(Boolean confirmPrint) {
		this.confirmPrint = confirmPrint;
	}

	@Override
	public void setVxPatientUid(String iVxPatientUid) {
		this.vxPatientUid = iVxPatientUid;

	}

	@Override
	public String getVxPatientUid() {
		return vxPatientUid;
	}

	@Override
	public void setCredentials(List<ICredential> credentials) {
		this.credentials = credentials;
	}

	@Override
	public List<ICredential> getCredentials() {
		return credentials;
	}

	@Override
	public void addCredential(ICredential credential) {
		// Appends to the list passed to setCredentials, so the caller's reference sees the new
		// credential too; List.add does not check for duplicates, so adding the same credential
		// twice stores it twice.
		this.credentials.add(credential);
	}

	@Override
	public void removeCredential(ICredential credential) {
		// Removes only the first element equal to credential by equals and ignores the boolean
		// result, so a credential that is not in the list leaves it unchanged without any error.
		this.credentials.remove(credential);
	}

	@Override
	public void setCardOrdered(Boolean cardOrdered) {
		this.cardOrdered = cardOrdered;
	}

	@Override
	public Boolean getCardOrdered() {
		return this.cardOrdered;
	}

	@Override
	public String getEnrollingInstitutionCgmNumber() {
		return enrollingInstitutionCgmNumber;
	}

	@Override
	public void setEnrollingInstitutionCgmNumber(String enrollinInstitutionCgmNumber) {
		this.enrollingInstitutionCgmNumber = enrollinInstitutionCgmNumber;
	}

	@Override
	public String getEnrollingHcpCgmNumber() {
		return enrollingHcpCgmNumber;
	}

	@Override
	public void setEnrollingHcpCgmNumber(String enrollingHcpCgmNumer) {
		this.enrollingHcpCgmNumber = enrollingHcpCgmNumer;
	}

	@Override
	public IClient getActingSamClient() {
		return actingSamClient;
	}

	@Override
	public void setActingSamClient(IClient actingSamClient) {
		this.actingSamClient = actingSamClient;
	}

	@Override
	public String getActingPrimarySystem() {
		return actingPrimarySystem;
	}

	/**
	 * The value passed as the software identifier is what is stored and later returned as
	 * actingPrimarySystem.
	 */
	@Override
	public void setActingPrimarySystem(String iSoftwareIdentifier) {
		this.actingPrimarySystem = iSoftwareIdentifier;
	}

	@Override
	public String getContractModuleUid() {
		return contractModuleUid;
	}

	@Override
	public void setContractModuleUid(String contractModuleUid) {
		this.contractModuleUid = contractModuleUid;
	}

	@Override
	public String getIdentifierOfDesiredCMT() {

		return this.identifierOfDesiredCMT;
	}

	@Override
	public void setIdentifierOfDesiredCMT(String desiredPatientContractModuleType) {
		this.identifierOfDesiredCMT = desiredPatientContractModuleType;
	}

	@Override
	public ICountry getRegion() {
		return region;
	}

	@Override
	public void setRegion(ICountry country) {
		this.region = country;
	}

	@Override
	public Boolean getProcessingCompleted() {
		return processingCompleted;
	}

	@Override
	public void setProcessingCompleted(Boolean processingCompleted) {
		this.processingCompleted = processingCompleted;
	}

	@Override
	public String getCustodianId() {
		return this.custodianId;
	}

	@Override
	public void setCustodianId(String custodianId) {
		this.custodianId = custodianId;

	}

}
