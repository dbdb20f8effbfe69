/*
 * Declares a temporary patient record that gathers personal data, credential and key material,
 * consent flags, insurance details and context state in one entity. Key and credential material is
 * held as byte arrays, several of them paired with separate format strings, and the institution is
 * referenced by a UID string. Every member is a plain accessor pair, so the contract sets no order
 * of calls.
 */
package com.minetro.eservices.dao.entity.api;

import java.sql.Timestamp;
import java.util.Date;

public interface IEsPatientTemporaryData extends IEServicesEntity {

	public EsGender getGender();

	public void setGender(EsGender gender);

	public Date getBirthday();

	public void setBirthday(Date birthday);

	/**
	 * The format of this key is declared further down through its own accessor pair, and the
	 * contract does not tie the two setters together.
	 */
	public byte[] getCIntermediatePrivateKey();

	public void setCIntermediatePrivateKey(byte[] iPrivateKey);

	/**
	 * The credential values, including the T2 format and credential UID further down, are separate
	 * accessors with no cross-checks in this contract.
	 */
	public String getCredentialDomainParameters();

	public void setCredentialDomainParameters(String domainParameters);

	public byte[] getCredentialPublicKey();

	public void setCredentialPublicKey(byte[] publicKey);

	public String getCredentialPublicKeyFormat();

	public void setCredentialPublicKeyFormat(String publicKeyFormat);

	public byte[] getCredentialT2();

	public void setCredentialT2(byte[] t2);

	public String getCredentialType();

	public void setCredentialType(String type);

	/**
	 * This is a java.sql.Timestamp rather than a java.util.Date, so it also keeps nanoseconds.
	 */
	public Timestamp getIt();

	public void setIt(Timestamp iT);

	public String getPhone();

	public void setPhone(String phone);

	public String getMobilePhone();

	public void setMobilePhone(String mobilePhone);

	public String getFirstname();

	public void setFirstname(String firstname);

	public String getMiddlename();

	public void setMiddlename(String middlename);

	public String getSurname();

	public void setSurname(String surname);

	public void setInstitutionCgUid(String institutionCgUid);

	public String getInstitutionCgUid();

	/**
	 * The token is a String next to an int counter of remaining tries, and the contract neither
	 * decrements nor checks that counter.
	 */
	public void setToken(String token);

	public String getToken();

	public int getTriesRemain();

	public void setTriesRemain(int triesRemain);

	/**
	 * Email and newEmail further down are separate fields, so a second address can be held without
	 * overwriting the first.
	 */
	public String getEmail();

	public void setEmail(String email);

	public String getCgUid();

	public void setCgUid(String cgUid);

	public String getCgNumber();

	public void setCgNumber(String cgNumber);

	public EsPatientTask getPatientTask();

	public void setPatientTask(EsPatientTask patientTask);

	/**
	 * Like the private key above, the public key pairs its bytes with a format string.
	 */
	public void setIntermediatePublicKeyFormat(String intermediatePublicKeyFormat);

	public String getIntermediatePublicKeyFormat();

	public void setIntermediatePublicKey(byte[] intermediatePublicKey);

	public byte[] getIntermediatePublicKey();

	public void setCIntermediatePrivateKeyFormat(String cIntermediatePrivateKeyFormat);

	public String getCIntermediatePrivateKeyFormat();

	public void setCredentialT2Format(String credentialT2Format);

	public String getCredentialT2Format();

	/**
	 * There are two classification keys; the Ds one comes with an int source value whose codes are
	 * not defined here.
	 */
	public byte[] getCClassificationKey();

	public void setCClassificationKey(byte[] cClassificationKey);

	public byte[] getDsClassificationKey();

	public void setDsClassificationKey(byte[] dsClassificationKey);

	public int getDsClassificationSource();

	public void setDsClassificationSource(int dsClassificationSource);

	public String getCredentialUid();

	public void setCredentialUid(String credentialUid);

	public void setSalutation(String salutation);

	public String getSalutation();

	public String getNewEmail();

	public void setNewEmail(String newEmail);

	public String getTitle();

	public void setTitle(String title);

	/**
	 * The consent and confirmation flags are primitive booleans, so none can be null and each is
	 * set on its own.
	 */
	public boolean isAcceptGbt();

	public void setAcceptGbt(boolean acceptGbt);

	public boolean isAcceptLicense();

	public void setAcceptLicense(boolean acceptLicense);

	public boolean isAcceptPrivacy();

	public void setAcceptPrivacy(boolean acceptPrivacy);

	public boolean isAcceptNewsletter();

	public void setAcceptNewsletter(boolean acceptNewsletter);

	public boolean isAcceptSurvey();

	public void setAcceptSurvey(boolean acceptSurvey);

	public boolean isConfirmPrint();

	public void setConfirmPrint(boolean confirmPrinted);

	public boolean isConfirmLegalRepresentative();

	public void setConfirmLegalRepresentative(boolean confirmLegalRepresentative);

	public String getCountryCode();

	public void setCountryCode(String countryCode);

	/**
	 * The private flag, regional number and insurance name are held inline here instead of as an
	 * IEsInsurance.
	 */
	public boolean isPrivateInsured();

	public void setPrivateInsured(boolean privateInsured);

	public String getRegionalHealthInsuranceNumber();

	public void setRegionalHealthInsuranceNumber(String healthInsuranceNr);

	public String getHealthInsuranceName();

	public void setHealthInsuranceName(String healthInsuranceName);

	public Date getValidUntil();

	public void setValidUntil(Date validUntil);

	/**
	 * The context group holds three strings and a byte array for state, and the contract defines
	 * no format for any of them.
	 */
	public String getContextApp();

	public void setContextApp(String contextId);

	public String getContext();

	public void setContext(String context);

	public String getContextNextView();

	public void setContextNextView(String contextNextView);

	public byte[] getContextState();

	public void setContextState(byte[] contextState);

}
