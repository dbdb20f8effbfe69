/*
 * Converts the personal data of a practice employee between the host form and several platform
 * types. mapUserData writes into a client User, toPhysician and physicianToEmployee go to and from
 * a Physician, and toEsPhysicianDpo fills the booking configuration physician. toProUserData and
 * toDpEmployee exchange names and email with a ProUser. The host's single-letter sex is translated
 * by toGenderCode and toSex, and the street by getStreet.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.catalogs.dto.Gender;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.jalmenex.life.practice.dto.Physician;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.security.dto.ProUser;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ContactType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A person working in the practice (Employee): the personal data of a physician or of a ProUser.
 */
public class DpEmployee extends DocPortalEntity {

	private static final long serialVersionUID = -7402214508321735528L;

	@DpName
	private String formOfAddress;

	@DpName
	private String title;

	@DpName
	private String firstName;

	@DpName
	private String nameAffix;

	@DpName
	private String lastName;

	/** Street with street number in one value; used when streetName is empty. */
	@DpName
	private String streetAndStreetNumber;

	@DpName
	private String streetName;

	@DpName
	private String streetFlatNumber;

	@DpName
	private String postalCode;

	@DpName
	private String city;

	@DpName
	private String state;

	@DpName
	private String countryCode;

	@DpName
	private String phoneNumber;

	@DpName
	private String mobileNumber;

	@DpName
	private String faxNumber;

	@DpName
	private String emailAddress;

	/** m, f or u. */
	@DpName
	private String sex;

	@DpName
	private DpDate birthday;

	/**
	 * Language codes. physicianToEmployee fills this list from the practice's catalog entries, and
	 * toEsPhysicianDpo turns each code back into a SimpleCatalogEntry with only the code set.
	 */
	@DpName(elementType = String.class)
	private List<String> languages;

	public DpEmployee() {
		super(HostActionType.Employee);
	}

	/**
	 * A null order leaves every field null.
	 */
	public DpEmployee(ObjectstateObject order) throws ClientException {
		super(HostActionType.Employee);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/** Puts the personal data into the user: names, address and contact details. */
	public void mapUserData(User user) {
		// Names are always overwritten, so null values here clear the user's names; the name affix
		// goes into the middle name.
		user.setSalutation(getFormOfAddress());
		user.setTitle(getTitle());
		user.setFirstName(getFirstName());
		user.setMiddleName(getNameAffix());
		user.setLastName(getLastName());
		// An address is created only when the user has none, so an existing one is updated in
		// place and keeps any fields not set here.
		Address address = user.getAddress();
		if (address == null) {
			address = new Address();
			user.setAddress(address);
		}
		address.setStreetName(getStreet());
		address.setZip(getPostalCode());
		address.setCity(getCity());
		address.setState(getState());
		// The country is looked up only for a non-empty code; an empty code leaves the address's
		// previous country in place.
		if (StringUtils.isNotEmpty(getCountryCode())) {
			address.setCountry(LocalCatalogService.getCountry(getCountryCode()));
		}
		// Makes sure addContacts gets a list rather than null. Each of the four calls passes one
		// value with its ContactType name and stores the list that addContacts returns, in the
		// order office phone, mobile, fax, email.
		if (user.getContactDetails() == null) {
			user.setContactDetails(new ArrayList<>());
		}
		user.setContactDetails(addContacts(user.getContactDetails(), getPhoneNumber(), ContactType.PHONEOFFICE.name()));
		user.setContactDetails(addContacts(user.getContactDetails(), getMobileNumber(), ContactType.PHONEMOBILE.name()));
		user.setContactDetails(addContacts(user.getContactDetails(), getFaxNumber(), ContactType.FAX.name()));
		user.setContactDetails(addContacts(user.getContactDetails(), getEmailAddress(), ContactType.EMAIL.name()));
	}

	/** The physician of a practice: names, salutation and gender. */
	public Physician toPhysician() {
		Physician physician = new Physician();
		physician.setSalutation(getFormOfAddress());
		physician.setTitle(getTitle());
		physician.setFirstName(getFirstName());
		physician.setLastName(getLastName());
		// Gender is set only when sex is non-empty. For example, "F" gives FEMALE, "x" gives
		// UNKNOWN, and null leaves the physician without a gender.
		String genderCode = toGenderCode();
		if (genderCode != null) {
			Gender gender = new Gender();
			gender.setCode(genderCode);
			physician.setGender(gender);
		}
		return physician;
	}

	/** Takes the physician and the languages of the practice. */
	public void physicianToEmployee(Practice practice) {
		// practice must not be null. A practice without a physician updates only the languages.
		Physician physician = practice.getPhysician();
		if (physician != null) {
			setFormOfAddress(physician.getSalutation());
			setTitle(physician.getTitle());
			setFirstName(physician.getFirstName());
			setLastName(physician.getLastName());
			if (physician.getGender() != null) {
				// MALE gives m and FEMALE gives f, ignoring case; any other code gives u.
				setSex(toSex(physician.getGender().getCode()));
			}
		}
		// Languages are replaced only when the practice has some, so an empty or null list keeps
		// the current list.
		if (CollectionUtils.isNotEmpty(practice.getLanguages())) {
			List<String> codes = new ArrayList<>();
			for (SimpleCatalogEntry language : practice.getLanguages()) {
				codes.add(language.getCode());
			}
			setLanguages(codes);
		}
	}

	/** Puts names, gender and languages into the physician of the booking configuration. */
	public void toEsPhysicianDpo(EsPhysicianAdminBTGDpo physicianAdminDpo) {
		physicianAdminDpo.setSalutation(getFormOfAddress());
		physicianAdminDpo.setTitle(getTitle());
		physicianAdminDpo.setFirstName(getFirstName());
		physicianAdminDpo.setLastName(getLastName());
		String genderCode = toGenderCode();
		// toGenderCode yields only MALE, FEMALE, UNKNOWN or null, so valueOf only ever receives
		// MALE or FEMALE; UNKNOWN and a missing sex both become EsGender.UNKNOWN.
		physicianAdminDpo.setGender(genderCode != null && !"UNKNOWN".equals(genderCode) ? EsGender.valueOf(genderCode) : EsGender.UNKNOWN);
		// An empty or null language list leaves the languages of the DPO untouched.
		if (CollectionUtils.isNotEmpty(getLanguages())) {
			List<SimpleCatalogEntry> languageEntries = new ArrayList<>();
			for (String language : getLanguages()) {
				SimpleCatalogEntry entry = new SimpleCatalogEntry();
				entry.setCode(language);
				languageEntries.add(entry);
			}
			physicianAdminDpo.setLanguages(languageEntries);
		}
	}

	/** Puts names and email address into the ProUser. */
	public void toProUserData(ProUser user) {
		// Only these three values are copied; all other ProUser data stays as it was.
		user.setFirstName(getFirstName());
		user.setLastName(getLastName());
		user.setEmail(getEmailAddress());
	}

	/** Takes names and email address of the ProUser. */
	public void toDpEmployee(ProUser user) {
		// Mirrors toProUserData; all other fields of this employee keep their values.
		setFirstName(user.getFirstName());
		setLastName(user.getLastName());
		setEmailAddress(user.getEmail());
	}

	/** Street name and number joined by a space, or the combined value when no name is given. */
	private String getStreet() {
		// For example, "Main St" with "5" gives "Main St 5", and "Main St" alone gives "Main St".
		// An empty street name returns streetAndStreetNumber even when a flat number is set.
		if (StringUtils.isNotEmpty(getStreetName())) {
			return StringUtils.isNotEmpty(getStreetFlatNumber()) ? getStreetName() + " " + getStreetFlatNumber() : getStreetName();
		}
		return getStreetAndStreetNumber();
	}

	/** MALE, FEMALE or UNKNOWN for m, f and u; null without sex. */
	private String toGenderCode() {
		// The comparison ignores case, so "M" and "m" both give MALE.
		if (StringUtils.equalsIgnoreCase(getSex(), "m")) {
			return "MALE";
		} else if (StringUtils.equalsIgnoreCase(getSex(), "f")) {
			return "FEMALE";
		} else if (StringUtils.isNotEmpty(getSex())) {
			return "UNKNOWN";
		}
		return null;
	}

	/**
	 * Reverse of toGenderCode, ignoring case.
	 */
	private static String toSex(String genderCode) {
		if ("MALE".equalsIgnoreCase(genderCode)) {
			return "m";
		} else if ("FEMALE".equalsIgnoreCase(genderCode)) {
			return "f";
		}
		return "u";
	}

	public String getFormOfAddress() {
		return formOfAddress;
	}

	public void setFormOfAddress(String formOfAddress) {
		this.formOfAddress = formOfAddress;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getNameAffix() {
		return nameAffix;
	}

	public void setNameAffix(String nameAffix) {
		this.nameAffix = nameAffix;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStreetAndStreetNumber() {
		return streetAndStreetNumber;
	}

	public void setStreetAndStreetNumber(String streetAndStreetNumber) {
		this.streetAndStreetNumber = streetAndStreetNumber;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getStreetFlatNumber() {
		return streetFlatNumber;
	}

	public void setStreetFlatNumber(String streetFlatNumber) {
		this.streetFlatNumber = streetFlatNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public DpDate getBirthday() {
		return birthday;
	}

	public void setBirthday(DpDate birthday) {
		this.birthday = birthday;
	}

	public List<String> getLanguages() {
		return languages;
	}

	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}
}
