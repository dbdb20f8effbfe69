/*
 * Mutable data holder for one eServices patient, read and written through IEsPatientDpo: names and
 * contact data, birthday and address, identification, and insurance details. Setters only store
 * the given value, with no validation, trimming or cross-field checks, and getters return it
 * unchanged. Any consistency between fields, for example between private insurance and the
 * insurance numbers, lies with the code that fills the object.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsPatientDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * eServices patient. All reference fields start null and the setters accept null.
 */
public class EsPatientDpo extends AbstractEsEntityRelatedDpo implements IEsPatientDpo {

	private static final long serialVersionUID = -1938516304227714853L;

	private String cgUid;
	/**
	 * Null until set; the enum supplies no default gender.
	 */
	private EsGender gender;
	/**
	 * Salutation and title are free text, independent of gender.
	 */
	private String salutation;
	private String title;
	/**
	 * First name and surname are stored as given, so null and empty text stay distinct.
	 */
	private String firstname;
	private String surname;
	/**
	 * Contact fields are plain strings, and email and phone numbers are not validated.
	 */
	private String email;
	private String phone;
	private String mobilePhone;
	/**
	 * Joda LocalDate carries no time or time zone, so a birthday does not shift between zones.
	 */
	private LocalDate birthday;
	/**
	 * The address is held by reference, so later changes to the passed object show through this
	 * patient.
	 */
	private IAddress address;
	/**
	 * Independent of identifiedInstitutions: setting one does not update the other, and a new
	 * patient is unidentified with a null list.
	 */
	private boolean identified;
	/**
	 * Stored by reference, not copied, so the caller's list and this one are the same list.
	 */
	private List<String> identifiedInstitutions;
	private String cgmLifeKey;
	/**
	 * Starts false, and nothing clears or checks the insurance numbers or insurantStatus when it
	 * changes.
	 */
	private boolean privateInsured;
	private String insurantNumber;
	/**
	 * Held by reference like the address, and null until set.
	 */
	private IInsurantStatus insurantStatus;
	/**
	 * The insurance numbers and name are separate free strings; none is parsed, checked for format
	 * or derived from another.
	 */
	private String healthInsuranceNumber;
	private String regionalHealthInsuranceNumber;
	private String healthInsuranceName;
	private String regionalUniqueInsurantNumber;
	/**
	 * Starts false. Its getter is named getHasEServiceContract to match IEsPatientDpo.
	 */
	private boolean hasEServiceContract;

	@Override
	public String getCgUid() {
		return cgUid;
	}

	@Override
	public void setCgUid(String cgUid) {
		this.cgUid = cgUid;
	}

	@Override
	public EsGender getGender() {
		return gender;
	}

	@Override
	public void setGender(EsGender gender) {
		this.gender = gender;
	}

	@Override
	public String getSalutation() {
		return salutation;
	}

	@Override
	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getFirstname() {
		return firstname;
	}

	@Override
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	@Override
	public String getSurname() {
		return surname;
	}

	@Override
	public void setSurname(String surname) {
		this.surname = surname;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	@Override
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String getMobilePhone() {
		return mobilePhone;
	}

	@Override
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	@Override
	public LocalDate getBirthday() {
		return birthday;
	}

	@Override
	public void setBirthday(LocalDate birthday) {
		this.birthday = birthday;
	}

	@Override
	public IAddress getAddress() {
		return address;
	}

	@Override
	public void setAddress(IAddress address) {
		this.address = address;
	}

	@Override
	public boolean isIdentified() {
		return identified;
	}

	@Override
	public void setIdentified(boolean identified) {
		this.identified = identified;
	}

	@Override
	public List<String> getIdentifiedInstitutions() {
		return identifiedInstitutions;
	}

	@Override
	public void setIdentifiedInstitutions(List<String> identifiedInstitutions) {
		this.identifiedInstitutions = identifiedInstitutions;
	}

	@Override
	public String getCgmLifeKey() {
		return cgmLifeKey;
	}

	@Override
	public void setCgmLifeKey(String cgmLifeKey) {
		this.cgmLifeKey = cgmLifeKey;
	}

	@Override
	public boolean isPrivateInsured() {
		return privateInsured;
	}

	@Override
	public void setPrivateInsured(boolean privateInsured) {
		this.privateInsured = privateInsured;
	}

	@Override
	public String getInsurantNumber() {
		return insurantNumber;
	}

	@Override
	public void setInsurantNumber(String insurantNumber) {
		this.insurantNumber = insurantNumber;
	}

	@Override
	public IInsurantStatus getInsurantStatus() {
		return insurantStatus;
	}

	@Override
	public void setInsurantStatus(IInsurantStatus insurantStatus) {
		this.insurantStatus = insurantStatus;
	}

	@Override
	public String getHealthInsuranceNumber() {
		return healthInsuranceNumber;
	}

	@Override
	public void setHealthInsuranceNumber(String healthInsuranceNumber) {
		this.healthInsuranceNumber = healthInsuranceNumber;
	}

	@Override
	public String getRegionalHealthInsuranceNumber() {
		return regionalHealthInsuranceNumber;
	}

	@Override
	public void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber) {
		this.regionalHealthInsuranceNumber = regionalHealthInsuranceNumber;
	}

	@Override
	public String getHealthInsuranceName() {
		return healthInsuranceName;
	}

	@Override
	public void setHealthInsuranceName(String healthInsuranceName) {
		this.healthInsuranceName = healthInsuranceName;
	}

	@Override
	public String getRegionalUniqueInsurantNumber() {
		return regionalUniqueInsurantNumber;
	}

	@Override
	public void setRegionalUniqueInsurantNumber(String regionalUniqueInsurantNumber) {
		this.regionalUniqueInsurantNumber = regionalUniqueInsurantNumber;
	}

	@Override
	public boolean getHasEServiceContract() {
		return hasEServiceContract;
	}

	@Override
	public void setHasEServiceContract(boolean hasEServiceContract) {
		this.hasEServiceContract = hasEServiceContract;
	}
}
