/*
 * Persistent patient record holding identity, insurance, picture and contact data. Phone, email,
 * fax and homepage are not separate fields. They are entries in a list of ContactDetails, each
 * keyed by a type identifier. The transient getters build display strings from that list, and
 * setTelecom replaces or removes one entry by type and fires a change event. Address and contact
 * details are cascaded with the patient. Gender, nationality and insurant status are references
 * with refresh cascade only. Validation constraints sit on the getters.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.report.IPatientClient;
import com.minetro.vitax.util.StringTools;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.validator.Length;
import org.hibernate.validator.NotNull;

@Entity(name = "Patient")
public class Patient extends ClientEntity implements IPatientClient {

	private static final long serialVersionUID = 5950270765658263418L;
	private UUID vxPatientUid;
	private String vxPatientNumber;
	private String aisId;
	private String salutation;
	private String title;
	private String firstName;
	private String middleName;
	private String lastName;
	private Country nationality;
	private Date birthday;
	private Gender gender;
	/**
	 * A new patient starts with an empty address and an empty contact list, so forms can fill them
	 * without null checks.
	 */
	private Address address = new Address();
	private List<ContactDetails> contactDetails = new ArrayList<ContactDetails>();
	private String insurantNumber;
	private InsurantStatus insurantStatus;
	private String healthInsuranceNumber;
	private String regionalHealthInsuranceNumber;
	private String healthInsuranceName;
	private boolean privateInsured;
	private boolean validEmail = false;
	private String email;

	private String pictureMimeType;
	/**
	 * Stored as a large object column sized to 1048576 bytes, with its MIME type kept separately
	 * in pictureMimeType.
	 */
	private byte[] picture;

	private boolean activated = false;
	private String socialSecurityNumber;
	private boolean validTakeRight = false;

	private boolean sendDeclarationOfConsentToAIS = false;

	public static final String PROPERTYNAME_VX_PATIENT_NUMBER = "vxPatientNumber";
	public static final String PROPERTYNAME_FULL_NAME = "fullName";
	public static final String PROPERTYNAME_PHONE_NUMBERS_STRING = "phoneNumbersString";
	public static final String PROPERTYNAME_ADDITIONAL_CONTACT_DATA_STRING = "additionalContactDataString";
	public static final String PROPERTYNAME_ADDITIONAL_CONTACT_DATA_EXCLUDES_EMAIL_STRING = "additionalContactDataExcludesEmailString";
	public static final String PROPERTYNAME_VALID_EMAIL = "validEmail";
	public static final String PROPERTYNAME_EMAIL = "email";
	public static final String PROPERTYNAME_LKVNR = "socialSecurityNumber";
	public static final String PROPERTYNAME_INSURANT_NUMBER = "insurantNumber";
	public static final String PROPERTYNAME_NATIONALITY_NAME = "nationalityName";
	public static final String PROPERTYNAME_EMAIL_STRING = "emailString";

	public UUID getVxPatientUid() {
		return this.vxPatientUid;
	}

	public void setVxPatientUid(UUID vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	public String getAisId() {
		return this.aisId;
	}

	public void setAisId(String aisId) {
		this.aisId = aisId;
	}

	@Length(max = 50)
	public String getSalutation() {
		return this.salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	@Length(max = 50)
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * First and last name are both required and must be 1 to 50 characters. Salutation, title and
	 * middle name may be null.
	 */
	@NotNull
	@Length(min = 1, max = 50)
	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Length(max = 50)
	public String getMiddleName() {
		return this.middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	@NotNull
	@Length(min = 1, max = 50)
	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@NotNull
	@Temporal(TemporalType.DATE)
	public Date getBirthday() {
		return this.birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	@Length(min = 9, max = 25)
	public String getVxPatientNumber() {
		return this.vxPatientNumber;
	}

	public void setVxPatientNumber(String vxPatientNumber) {
		String oldValue = this.vxPatientNumber;
		this.vxPatientNumber = vxPatientNumber;
		firePropertyChange(Patient.PROPERTYNAME_VX_PATIENT_NUMBER, oldValue, this.vxPatientNumber);
	}

	/**
	 * Cascade is REFRESH only, so saving a patient does not save or delete the referenced gender
	 * entry.
	 */
	@OneToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
	@JoinColumn(name = "Gender_ID")
	public Gender getGender() {
		return this.gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	/**
	 * All operations cascade from the patient to the address, and DELETE_ORPHAN also removes an
	 * address that has been detached from the patient.
	 */
	@Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "Address_ID")
	public Address getAddress() {
		return this.address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	@Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	public List<ContactDetails> getContactDetails() {
		return this.contactDetails;
	}

	public void setContactDetails(List<ContactDetails> contactDetails) {
		this.contactDetails = contactDetails;
	}

	@Length(max = 20)
	public String getInsurantNumber() {
		return this.insurantNumber;
	}

	public void setInsurantNumber(String insurantNumber) {
		String oldValue = this.insurantNumber;
		this.insurantNumber = insurantNumber;
		firePropertyChange(Patient.PROPERTYNAME_INSURANT_NUMBER, oldValue, this.insurantNumber);
	}

	/**
	 * PROPERTYNAME_LKVNR names this property, but this setter fires no event.
	 */
	public void setSocialSecurityNumber(String socialSecurityNumber) {
		this.socialSecurityNumber = socialSecurityNumber;
	}

	@Length(max = 50)
	public String getSocialSecurityNumber() {
		return this.socialSecurityNumber;
	}

	public void setInsurantStatus(InsurantStatus insurantStatus) {
		this.insurantStatus = insurantStatus;
	}

	@OneToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
	@JoinColumn(name = "InsurantStatus_ID")
	public InsurantStatus getInsurantStatus() {
		return this.insurantStatus;
	}

	@Length(max = 20)
	public String getHealthInsuranceNumber() {
		return this.healthInsuranceNumber;
	}

	public void setHealthInsuranceNumber(String healthInsuranceNumber) {
		this.healthInsuranceNumber = healthInsuranceNumber;
	}

	@Length(max = 10)
	public String getRegionalHealthInsuranceNumber() {
		return this.regionalHealthInsuranceNumber;
	}

	public void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber) {
		this.regionalHealthInsuranceNumber = regionalHealthInsuranceNumber;
	}

	@Length(max = 255)
	public String getHealthInsuranceName() {
		return this.healthInsuranceName;
	}

	public void setHealthInsuranceName(String healthInsuranceName) {
		this.healthInsuranceName = healthInsuranceName;
	}

	public boolean isPrivateInsured() {
		return this.privateInsured;
	}

	public void setPrivateInsured(boolean privateInsured) {
		this.privateInsured = privateInsured;
	}

	@OneToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
	@JoinColumn(name = "Nationality_ID")
	public Country getNationality() {
		return nationality;
	}

	public void setNationality(Country nationality) {
		this.nationality = nationality;
	}

	public String getPictureMimeType() {
		return this.pictureMimeType;
	}

	public void setPictureMimeType(String pictureMimeType) {
		this.pictureMimeType = pictureMimeType;
	}

	@Lob
	@Column(length = 1048576)
	public byte[] getPicture() {
		return this.picture;
	}

	public void setPicture(byte[] picture) {
		this.picture = picture;
	}

	public boolean isActivated() {
		return this.activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	@Transient
	public String getFullName() {
		// Joins title, first, middle and last name in that order through StringTools.appendWord.
		StringBuilder builder = new StringBuilder();
		StringTools.appendWord(builder, getTitle());
		StringTools.appendWord(builder, getFirstName());
		StringTools.appendWord(builder, getMiddleName());
		StringTools.appendWord(builder, getLastName());
		return builder.toString();
	}

	@Transient
	public String getPhoneNumbersString() {
		StringBuilder builder = new StringBuilder();

		if (this.contactDetails != null && !this.contactDetails.isEmpty()) {
			for (ContactDetails cd : this.contactDetails) {
				// Only the PHONEPRIVATE, PHONEOFFICE and PHONEMOBILE types are collected, in list
				// order. Every other type is skipped.
				if (cd.getContactType().getIdentifier().equals("PHONEPRIVATE") || cd.getContactType().getIdentifier().equals("PHONEOFFICE")
				    || cd.getContactType().getIdentifier().equals("PHONEMOBILE")) {
					if (this.contactDetails.size() > this.contactDetails.indexOf(cd)) {
						StringTools.appendWords(builder, ", ", cd.getContactData());
					} else {
						StringTools.appendWord(builder, cd.getContactData());
					}
				}
			}
		}

		return builder.toString();
	}

	@Transient
	public String getAdditionalContactDataExcludesEmailString() {
		return generateContactDetailsString(false);
	}

	@Transient
	public String getAdditionalContactDataString() {
		return generateContactDetailsString(true);
	}

	/**
	 * FAX and HOMEPAGE are always included and EMAIL only when includeEmail is true. For example,
	 * with FAX, EMAIL and PHONEMOBILE entries, false yields the fax data only, true yields fax and
	 * email, and the phone is never included.
	 */
	private String generateContactDetailsString(boolean includeEmail) {
		StringBuilder builder = new StringBuilder();

		if (this.contactDetails != null && !this.contactDetails.isEmpty()) {
			for (ContactDetails cd : this.contactDetails) {
				if (cd.getContactType().getIdentifier().equals("FAX")
				    || (cd.getContactType().getIdentifier().equals("EMAIL") && includeEmail)
				    || cd.getContactType().getIdentifier().equals("HOMEPAGE")) {
					if (this.contactDetails.size() > this.contactDetails.indexOf(cd)) {
						StringTools.appendWords(builder, ", ", cd.getContactData());
					} else {
						StringTools.appendWord(builder, cd.getContactData());
					}
				}
			}
		}

		return builder.toString();
	}

	@Transient
	public boolean isValidEmail() {
		// Validates the email property, whose getter reads the first EMAIL contact detail rather
		// than the email field.
		return this.validateProperty(Patient.PROPERTYNAME_EMAIL).size() == 0;
	}

	@Transient
	public boolean isValidTakeRight() {
		return this.validTakeRight;
	}

	@Transient
	public boolean isSendDeclarationOfConsentToAIS() {
		return this.sendDeclarationOfConsentToAIS;
	}

	@Transient
	public void setSendDeclarationOfConsentToAIS(boolean sendDeclarationOfConsentToAIS) {
		this.sendDeclarationOfConsentToAIS = sendDeclarationOfConsentToAIS;
	}

	/**
	 * Only stores the field and fires the event. getEmail reads the contact list, so use
	 * setEmailString to change what getEmail returns.
	 */
	public void setEmail(String email) {
		this.email = email;
		this.email = email;

		firePropertyChange(Patient.PROPERTYNAME_EMAIL, null, email);
	}

	@Override
	public String getEmail() {
		return singleContactDetail("EMAIL");
	}

	@Transient
	public String getMobileNumber() {
		return this.singleContactDetail("PHONEMOBILE");
	}

	/**
	 * Returns the data of the first entry whose identifier matches exactly, or "" when none
	 * matches or the list is null or empty, since CollectionUtils.isNotEmpty handles null.
	 */
	private String singleContactDetail(String contactType) {
		if (CollectionUtils.isNotEmpty(this.contactDetails)) {
			for (ContactDetails cd : this.contactDetails) {
				if (cd.getContactType().getIdentifier().equals(contactType)) {
					return cd.getContactData();
				}
			}
		}
		return "";
	}

	@Transient
	public void setEmailString(String email) {
		setTelecom(email, "EMAIL", Patient.PROPERTYNAME_EMAIL_STRING);
	}

	@Transient
	public void setTelecom(String value, String contactType, String propertyName) {
		ContactDetails contactDetail = null;
		ContactType ct = LocalCatalogService.getContactType(contactType);
		if (this.contactDetails != null && !this.contactDetails.isEmpty()) {
			for (ContactDetails cd : this.contactDetails) {
				if (cd.getContactType().getIdentifier().equalsIgnoreCase(ct.getIdentifier())) {
					contactDetail = cd;
				}
			}
		}
		if (contactDetail != null) {
			this.contactDetails.remove(contactDetail);
		} else {
			// When no entry of this type exists, a fresh one is created, but it is added only if
			// the value is not empty.
			contactDetail = new ContactDetails();
			contactDetail.setContactType(ct);
		}
		if (!StringTools.isEmpty(value)) {
			contactDetail.setContactData(value);
			// The list is created only when there is something to add. The search above skips a
			// null list.
			if (this.contactDetails == null) {
				this.contactDetails = new ArrayList<ContactDetails>();
			}
			this.contactDetails.add(contactDetail);
		}
		firePropertyChange(propertyName, null, value);
	}

	@Override
	public String toString() {
		// Appends the birthday as " (*date)" in the default locale's medium date format, only when
		// a birthday is set.
		return this.getFullName() + (this.getBirthday() == null ? "" : " (*" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(this.getBirthday()) + ")");
	}

	public void setValidTakeRight(boolean validTakeRight) {
		this.validTakeRight = validTakeRight;
	}

	/**
	 * Clears every insurance field and resets privateInsured to false. Only the insurant number
	 * setter fires a property-change event here.
	 */
	public void deleteUnusedInsuranceData() {
		this.setHealthInsuranceName(null);
		this.setHealthInsuranceNumber(null);
		this.setInsurantStatus(null);
		this.setRegionalHealthInsuranceNumber(null);
		this.setSocialSecurityNumber(null);
		this.setPrivateInsured(false);
		this.setInsurantNumber(null);
	}

	@Transient
	public String getNationalityName() {
		// Returns null instead of failing when no nationality is set.
		if (this.getNationality() != null) {
			return this.getNationality().getName();
		} else {
			return null;
		}
	}
}
