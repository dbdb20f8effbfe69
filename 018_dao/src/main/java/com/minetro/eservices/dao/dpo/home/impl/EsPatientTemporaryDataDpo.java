/*
 * Holds one patient's data in a mutable bean: personal and contact details, insurance data, a task
 * with a token and a remaining-tries count, and several byte-array keys, each with a matching
 * format string. Every member is a plain getter or setter. No setter checks or copies its
 * argument, so arrays and Dates are shared with the caller. The inherited equals compares uid and
 * objVersion, then every readable property by content, while hashCode uses only uid and
 * objVersion. The inherited clone round-trips the object through Java serialization, so a clone
 * gets its own arrays and dates.
 */
package com.minetro.eservices.dao.dpo.home.impl;

import com.minetro.eservices.dao.dpo.home.IEsPatientTemporaryDataDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.eservices.dao.entity.api.EsPatientTask;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Every readable property of this class takes part in the inherited equals, including each byte
 * array and its format string, so adding a getter here also widens equality.
 */
@Deprecated
public class EsPatientTemporaryDataDpo extends AbstractEsEntityRelatedDpo implements IEsPatientTemporaryDataDpo {

	/**
	 * Kept fixed so the serialized form stays compatible when the class is recompiled; clone
	 * depends on that serialization round trip.
	 */
	private static final long serialVersionUID = 9136466533803504752L;
	private String cgNumber;
	private String cgUid;
	private LocalDate birthday;
	/**
	 * Each byte array here is stored as given and returned as the same reference. Its paired
	 * format string is a separate field, and nothing here keeps the two in step.
	 */
	private byte[] cIntermediatePrivateKey;
	private String cIntermediatePrivateKeyFormat;
	private String credentialUid;
	private String credentialDomainParameters;
	private byte[] credentialPublicKey;
	private String credentialPublicKeyFormat;
	private byte[] credentialT2;
	private String credentialT2Format;
	private String credentialType;
	private String email;
	/**
	 * Held beside email; setNewEmail never touches email, so both values persist until each is set
	 * on its own.
	 */
	private String newEmail;
	private String firstname;
	private String salutation;
	private String title;
	private String middlename;
	private String phone;
	private String mobilePhone;
	private String surname;
	/**
	 * Set and read independently of token and triesRemain; nothing here links the three or resets
	 * one when another changes.
	 */
	private EsPatientTask task;
	private String token;
	/**
	 * Starts as EsGender.UNKNOWN rather than null, so a fresh object already reports a gender.
	 * getGender and getPatientGender both read this one field and both setters write it, so the
	 * two property pairs are aliases.
	 */
	private EsGender gender = EsGender.UNKNOWN;
	/**
	 * Defaults to 0 and accepts any int, including negatives; no method here counts it down.
	 */
	private int triesRemain;
	/**
	 * Independent of cgUid, even though setInstitutionCgUid names its parameter cgUid; that setter
	 * writes only this field.
	 */
	private String institutionCgUid;
	private byte[] intermediatePublicKey;
	private String intermediatePublicKeyFormat;

	private byte[] cClassificationKey;
	private byte[] dsClassificationKey;
	private int dsClassificationSource;

	/**
	 * A mutable java.util.Date stored by reference, so changing the Date after setCreatedOn
	 * changes this object. equals compares it with Date.equals, which is exact to the millisecond.
	 */
	private Date createdOn;

	private String countryCode;
	/**
	 * Defaults to false. It is exposed through isPrivateInsured, which the bean introspection
	 * behind equals still treats as a readable property.
	 */
	private boolean privateInsured;
	private String regionalHealthInsuranceNumber;
	private String healthInsuranceName;
	/**
	 * Shared by reference like createdOn. Nothing here compares it with the current time, so an
	 * expired value is returned as is.
	 */
	private Date validUntil;

	@Override
	public LocalDate getBirthday() {
		return birthday;
	}

	@Override
	public byte[] getCIntermediatePrivateKey() {
		// Returns the stored array itself, so writing into it alters this object. equals compares
		// arrays by content.
		return cIntermediatePrivateKey;
	}

	@Override
	public String getCgUid() {
		return cgUid;
	}

	@Override
	public String getCgNumber() {
		return cgNumber;
	}

	@Override
	public String getCredentialDomainParameters() {
		return credentialDomainParameters;
	}

	@Override
	public byte[] getCredentialPublicKey() {
		return credentialPublicKey;
	}

	@Override
	public String getCredentialPublicKeyFormat() {
		return credentialPublicKeyFormat;
	}

	@Override
	public byte[] getCredentialT2() {
		return credentialT2;
	}

	@Override
	public String getCredentialType() {
		return credentialType;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getNewEmail() {
		return newEmail;
	}

	@Override
	public String getFirstname() {
		return firstname;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	@Override
	public String getMobilePhone() {
		return mobilePhone;
	}

	@Override
	public String getSurname() {
		return surname;
	}

	@Override
	public EsPatientTask getTask() {
		return task;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public int getTriesRemain() {
		return triesRemain;
	}

	@Override
	public void setBirthday(LocalDate value) {
		// A Joda LocalDate is immutable, so storing the reference needs no copy, unlike the Date
		// fields.
		birthday = value;
	}

	@Override
	public void setCIntermediatePrivateKey(byte[] value) {
		// Takes the caller's array itself, so later writes by the caller show through
		// getCIntermediatePrivateKey and change equals results.
		cIntermediatePrivateKey = value;
	}

	@Override
	public void setCgUid(String value) {
		cgUid = value;
	}

	@Override
	public void setCgNumber(String value) {
		cgNumber = value;
	}

	/**
	 * @return the credentialUid
	 */
	@Override
	public String getCredentialUid() {
		return credentialUid;
	}

	/**
	 * @param credentialUid the credentialUid to set
	 */
	@Override
	public void setCredentialUid(String credentialUid) {
		this.credentialUid = credentialUid;
	}

	/**
	 * @param value the credentialDomainParameters to set
	 */
	@Override
	public void setCredentialDomainParameters(String value) {
		credentialDomainParameters = value;
	}

	/**
	 * @param value the credentialPublicKey to set
	 */
	@Override
	public void setCredentialPublicKey(byte[] value) {
		credentialPublicKey = value;
	}

	/**
	 * @param value the credentialPublicKeyFormat to set
	 */
	@Override
	public void setCredentialPublicKeyFormat(String value) {
		credentialPublicKeyFormat = value;
	}

	/**
	 * @param value the credentialT2 to set
	 */
	@Override
	public void setCredentialT2(byte[] value) {
		credentialT2 = value;
	}

	/**
	 * @param value the credentialType to set
	 */
	@Override
	public void setCredentialType(String value) {
		credentialType = value;
	}

	/**
	 * @param value the email to set
	 */
	@Override
	public void setEmail(String value) {
		email = value;
	}

	/**
	 * @param newEmail the newEmail to set
	 */
	@Override
	public void setNewEmail(String newEmail) {
		this.newEmail = newEmail;
	}

	/**
	 * @param value the firstname to set
	 */
	@Override
	public void setFirstname(String value) {
		firstname = value;
	}

	/**
	 * @param value the phone to set
	 */
	@Override
	public void setPhone(String value) {
		phone = value;
	}

	/**
	 * @param value the mobilePhone to set
	 */
	@Override
	public void setMobilePhone(String value) {
		mobilePhone = value;
	}

	/**
	 * @param value the surname to set
	 */
	@Override
	public void setSurname(String value) {
		surname = value;
	}

	/**
	 * @param value the task to set
	 */
	@Override
	public void setTask(EsPatientTask value) {
		task = value;
	}

	/**
	 * @param value the token to set
	 */
	@Override
	public void setToken(String value) {
		token = value;
	}

	/**
	 * @param value the triesRemain to set
	 */
	@Override
	public void setTriesRemain(int value) {
		triesRemain = value;
	}

	@Override
	public String getCIntermediatePrivateKeyFormat() {
		return cIntermediatePrivateKeyFormat;
	}

	@Override
	public String getCredentialT2Format() {
		return credentialT2Format;
	}

	@Override
	public void setCIntermediatePrivateKeyFormat(String value) {
		cIntermediatePrivateKeyFormat = value;
	}

	@Override
	public void setCredentialT2Format(String value) {
		credentialT2Format = value;
	}

	@Override
	public EsGender getPatientGender() {
		// Reads the same field as getGender, so the two getters always return the same value.
		return gender;
	}

	@Override
	public void setPatientGender(EsGender gender) {
		// Writes the field shared with setGender, so whichever of the two setters runs last wins.
		this.gender = gender;
	}

	@Override
	public String getInstitutionCgUid() {
		return institutionCgUid;
	}

	@Override
	public void setInstitutionCgUid(String cgUid) {
		this.institutionCgUid = cgUid;
	}

	@Override
	public byte[] getIntermediatePublicKey() {
		return intermediatePublicKey;
	}

	@Override
	public String getIntermediatePublicKeyFormat() {
		return intermediatePublicKeyFormat;
	}

	@Override
	public void setIntermediatePublicKey(byte[] value) {
		intermediatePublicKey = value;
	}

	@Override
	public void setIntermediatePublicKeyFormat(String value) {
		intermediatePublicKeyFormat = value;
	}

	@Override
	public EsGender getGender() {
		return gender;
	}

	@Override
	public void setGender(EsGender value) {
		gender = value;
	}

	@Override
	public byte[] getCClassificationKey() {
		return cClassificationKey;
	}

	@Override
	public void setCClassificationKey(byte[] classificationKey) {
		this.cClassificationKey = classificationKey;
	}

	@Override
	public byte[] getDsClassificationKey() {
		return dsClassificationKey;
	}

	@Override
	public void setDsClassificationKey(byte[] dsClassificationKey) {
		this.dsClassificationKey = dsClassificationKey;
	}

	@Override
	public int getDsClassificationSource() {
		return dsClassificationSource;
	}

	@Override
	public void setDsClassificationSource(int dsClassificationSource) {
		this.dsClassificationSource = dsClassificationSource;
	}

	@Override
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@Override
	public Date getCreatedOn() {
		return createdOn;
	}

	@Override
	public String getSalutation() {
		return salutation;
	}

	@Override
	public void setSalutation(String value) {
		this.salutation = value;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * @return the middlename
	 */
	@Override
	public String getMiddlename() {
		return middlename;
	}

	/**
	 * @param middlename the middlename to set
	 */
	@Override
	public void setMiddlename(String middlename) {
		this.middlename = middlename;
	}

	/**
	 * @return the countryCode
	 */
	@Override
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode the countryCode to set
	 */
	@Override
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the privateInsured
	 */
	@Override
	public boolean isPrivateInsured() {
		return privateInsured;
	}

	/**
	 * @param privateInsured the privateInsured to set
	 */
	@Override
	public void setPrivateInsured(boolean privateInsured) {
		this.privateInsured = privateInsured;
	}

	/**
	 * @return the regionalHealthInsuranceNumber
	 */
	@Override
	public String getRegionalHealthInsuranceNumber() {
		return regionalHealthInsuranceNumber;
	}

	/**
	 * @param regionalHealthInsuranceNumber the regionalHealthInsuranceNumber to set
	 */
	@Override
	public void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber) {
		this.regionalHealthInsuranceNumber = regionalHealthInsuranceNumber;
	}

	/**
	 * @return the healthInsuranceName
	 */
	@Override
	public String getHealthInsuranceName() {
		return healthInsuranceName;
	}

	/**
	 * @param healthInsuranceName the healthInsuranceName to set
	 */
	@Override
	public void setHealthInsuranceName(String healthInsuranceName) {
		this.healthInsuranceName = healthInsuranceName;
	}

	/**
	 * @return the validUntil
	 */
	@Override
	public Date getValidUntil() {
		return validUntil;
	}

	/**
	 * @param validUntil the validUntil to set
	 */
	@Override
	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}
}
