/*
 * Immutable record of a person's identity, address, contact and insurance data, with 31 fields set
 * once through one positional constructor and exposed through plain getters. The birth day is a
 * Joda LocalDate tagged with the LIFE_DATE_FORMAT pattern. No value is checked, defaulted or
 * derived here, and toString lists every field and then LifeObject's output.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import org.joda.time.LocalDate;

public class Broker extends LifeObject {

	/**
	 * vxPatientUid, vxPatientNumber and patientId are three separate identifiers, and the class
	 * keeps no link between them.
	 */
	private final String vxPatientUid;
	private final String vxPatientNumber;
	private final String firstName;
	private final String lastName;
	private final String nameAffix;
	/**
	 * Joda LocalDate holds only year, month and day, with no time or zone, which matches the
	 * yyyyMMdd pattern. The Date fields of Appointment, by contrast, also carry a time.
	 */
	@LifeDateFormat(format = DateFormat.LIFE_DATE_FORMAT)
	private final LocalDate dayOfBirth;
	private final String title;
	/**
	 * The combined street line and the split street name and flat number are stored independently.
	 * Either form may be filled, and nothing derives one from the other.
	 */
	private final String streetAndStreetNumber;
	private final String streetName;
	private final String streetFlatNumber;
	/**
	 * Kept as a String, so leading zeros in a postal code survive.
	 */
	private final String postalCode;
	private final String city;
	/**
	 * countryCode and state are free Strings, checked against no code list.
	 */
	private final String countryCode;
	private final String state;
	private final String addressEnhancement;
	private final String formOfAddress;
	private final String nationality;
	private final String sex;
	/**
	 * Each contact field is an optional String with no format check.
	 */
	private final String emailAddress;
	private final String phoneNumber;
	private final String mobileNumber;
	private final String phoneOffice;
	private final String faxNumber;
	/**
	 * Insurance data travels as plain Strings, including ids that look numeric, so no parsing
	 * happens here.
	 */
	private final String insurantId;
	private final String insuranceCompanyId;
	private final String insuranceCompanyName;
	private final String insurantStatus;
	private final String insurantType;
	private final String kindOfInsurance;
	private final String regionalUniqueInsurantNumber;
	private final String patientId;

	/**
	 * Calls the public constructor with 31 nulls, one per field. Only code inside the class or
	 * reflection can use it.
	 */
	@SuppressWarnings("unused")
	private Broker() {
		this(null, null, null, null, null, null, null, null, null, null,
		     null, null, null, null, null, null, null, null, null, null,
		     null, null, null, null, null, null, null, null, null, null,
		     null);
	}

	/**
	 * The argument order must match exactly. Nearly every parameter is a String, so two swapped
	 * arguments compile without error and land in the wrong fields.
	 */
	public Broker(String vxPatientUid, String vxPatientNumber, String firstName, String lastName, String nameAffix, LocalDate dayOfBirth, String title,
	              String streetAndStreetNumber, String streetName, String streetFlatNumber, String postalCode, String city, String countryCode, String state,
	              String addressEnhancement, String formOfAddress, String nationality, String sex, String emailAddress, String phoneNumber,
	              String mobileNumber, String phoneOffice, String faxNumber, String insurantId, String insuranceCompanyId, String insuranceCompanyName,
	              String insurantStatus, String insurantType, String kindOfInsurance, String regionalUniqueInsurantNumber, String patientId) {
		this.vxPatientUid = vxPatientUid;
		this.vxPatientNumber = vxPatientNumber;
		this.firstName = firstName;
		this.lastName = lastName;
		this.nameAffix = nameAffix;
		this.dayOfBirth = dayOfBirth;
		this.title = title;
		this.streetAndStreetNumber = streetAndStreetNumber;
		this.streetName = streetName;
		this.streetFlatNumber = streetFlatNumber;
		this.postalCode = postalCode;
		this.city = city;
		this.countryCode = countryCode;
		this.state = state;
		this.addressEnhancement = addressEnhancement;
		this.formOfAddress = formOfAddress;
		this.nationality = nationality;
		this.sex = sex;
		this.emailAddress = emailAddress;
		this.phoneNumber = phoneNumber;
		this.mobileNumber = mobileNumber;
		this.phoneOffice = phoneOffice;
		this.faxNumber = faxNumber;
		this.insurantId = insurantId;
		this.insuranceCompanyId = insuranceCompanyId;
		this.insuranceCompanyName = insuranceCompanyName;
		this.insurantStatus = insurantStatus;
		this.insurantType = insurantType;
		this.kindOfInsurance = kindOfInsurance;
		this.regionalUniqueInsurantNumber = regionalUniqueInsurantNumber;
		this.patientId = patientId;
	}

	public String getVxPatientUid() {
		return this.vxPatientUid;
	}

	public String getVxPatientNumber() {
		return this.vxPatientNumber;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public String getNameAffix() {
		return this.nameAffix;
	}

	public LocalDate getDayOfBirth() {
		return this.dayOfBirth;
	}

	public String getTitle() {
		return this.title;
	}

	public String getStreetAndStreetNumber() {
		return this.streetAndStreetNumber;
	}

	public String getStreetName() {
		return this.streetName;
	}

	public String getStreetFlatNumber() {
		return this.streetFlatNumber;
	}

	public String getPostalCode() {
		return this.postalCode;
	}

	public String getCity() {
		return this.city;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	public String getState() {
		return this.state;
	}

	public String getAddressEnhancement() {
		return this.addressEnhancement;
	}

	public String getFormOfAddress() {
		return this.formOfAddress;
	}

	public String getNationality() {
		return this.nationality;
	}

	public String getSex() {
		return this.sex;
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getMobileNumber() {
		return this.mobileNumber;
	}

	public String getPhoneOffice() {
		return this.phoneOffice;
	}

	public String getFaxNumber() {
		return this.faxNumber;
	}

	public String getInsurantId() {
		return this.insurantId;
	}

	public String getInsuranceCompanyId() {
		return this.insuranceCompanyId;
	}

	public String getInsuranceCompanyName() {
		return this.insuranceCompanyName;
	}

	public String getInsurantStatus() {
		return this.insurantStatus;
	}

	public String getInsurantType() {
		return this.insurantType;
	}

	public String getKindOfInsurance() {
		return this.kindOfInsurance;
	}

	public String getRegionalUniqueInsurantNumber() {
		return this.regionalUniqueInsurantNumber;
	}

	public String getPatientId() {
		return this.patientId;
	}

	/**
	 * The output holds names, birth day, contact and insurance values in plain text, so any log
	 * that records this string receives them.
	 */
	@Override
	public String toString() {
		return "Broker [vxPatientUid=" + vxPatientUid + ", vxPatientNumber=" + vxPatientNumber + ", firstName=" + firstName + ", lastName=" + lastName
		       + ", nameAffix=" + nameAffix + ", dayOfBirth=" + dayOfBirth + ", title=" + title + ", streetAndStreetNumber=" + streetAndStreetNumber
		       + ", streetName=" + streetName + ", streetFlatNumber=" + streetFlatNumber + ", postalCode=" + postalCode + ", city=" + city + ", countryCode="
		       + countryCode + ", state=" + state + ", addressEnhancement=" + addressEnhancement + ", formOfAddress=" + formOfAddress + ", nationality="
		       + nationality + ", sex=" + sex + ", emailAddress=" + emailAddress + ", phoneNumber=" + phoneNumber + ", mobileNumber=" + mobileNumber
		       + ", phoneOffice=" + phoneOffice + ", faxNumber=" + faxNumber + ", insurantId=" + insurantId + ", insuranceCompanyId=" + insuranceCompanyId
		       + ", insuranceCompanyName=" + insuranceCompanyName + ", insurantStatus=" + insurantStatus + ", insurantType=" + insurantType + ", kindOfInsurance="
		       + kindOfInsurance + ", regionalUniqueInsurantNumber=" + regionalUniqueInsurantNumber + ", patientId=" + patientId + ", super.toString()="
		       + super.toString() + "]";
	}

}
