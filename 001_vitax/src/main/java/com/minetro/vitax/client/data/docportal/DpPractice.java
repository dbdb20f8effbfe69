/*
 * Maps the host's practice data to and from the client Institution. createInstitution builds a new
 * Institution, resolving institution type and country through LocalCatalogService and joining the
 * street parts. mapDpInstitution copies an Institution back into the host fields, writing the
 * street into the combined field. It is built empty or filled from an ObjectstateObject of action
 * type Practice.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * The practice (institution) as the host keeps it (Practice). It converts to and from the
 * client's Institution.
 */
public class DpPractice extends DocPortalEntity {

	private static final long serialVersionUID = 4721659017235519473L;

	/** Maximum length of the institution's short name. */
	private static final int SHORT_NAME_LENGTH = 50;

	@DpName
	private String vxInstitutionUid;

	@DpName
	private String vxInstitutionNumber;

	@DpName
	private String institutionType;

	@DpName
	private String practiceDescription;

	@DpName
	private String bsnr;

	@DpName
	private String institutionId;

	/** Street with street number in one value; used when streetName is empty. */
	@DpName
	private String streetAndStreetnumber;

	@DpName
	private String streetName;

	@DpName
	private String streetFlatNumber;

	@DpName
	private String addressLine2;

	@DpName
	private String postalcode;

	@DpName
	private String city;

	@DpName
	private String state;

	@DpName
	private String countryCode;

	@DpName
	private String responsiblePerson;

	@DpName
	private String phoneNumber;

	@DpName
	private String faxNumber;

	@DpName
	private String emailAddress;

	@DpName
	private String homepage;

	@DpName
	private String sapId;

	public DpPractice() {
		super(HostActionType.Practice);
	}

	/**
	 * A null order leaves every field null.
	 */
	public DpPractice(ObjectstateObject order) throws ClientException {
		super(HostActionType.Practice);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/**
	 * Builds the client institution from the host data. The street is street name and number
	 * joined by a space (or the combined value), the description becomes long and short name.
	 */
	public Institution createInstitution() {
		Institution institution = new Institution();
		if (StringUtils.isNotEmpty(getVxInstitutionUid())) {
			// UUID.fromString throws IllegalArgumentException for a non-empty value that is not a
			// UUID; an empty or null value leaves the uid unset.
			institution.setVxInstitutionUid(UUID.fromString(getVxInstitutionUid()));
		}
		institution.setVxInstitutionNumber(getVxInstitutionNumber());
		// The catalog lookup runs only for a non-empty type code.
		if (StringUtils.isNotEmpty(getInstitutionType())) {
			institution.setInstitutionType(LocalCatalogService.getInstitutionType(getInstitutionType()));
		}
		institution.setLongName(getPracticeDescription());
		// StringUtils.left returns at most 50 characters and returns null for null. A 70-character
		// description gives its first 50 as the short name, while the long name keeps all 70.
		institution.setShortName(StringUtils.left(getPracticeDescription(), SHORT_NAME_LENGTH));
		institution.setBsnr(getBsnr());
		institution.setIknr(getInstitutionId());
		institution.setResponsiblePerson(getResponsiblePerson());
		institution.setMainPhoneNumber(getPhoneNumber());
		institution.setFaxString(getFaxNumber());
		institution.setEmailString(getEmailAddress());
		institution.setHomepageString(getHomepage());
		institution.setSapId(getSapId());

		// An address is created only if the institution does not already carry one.
		Address address = institution.getAddress();
		if (address == null) {
			address = new Address();
			institution.setAddress(address);
		}
		address.setStreetName(getStreet());
		address.setZip(getPostalcode());
		address.setCity(getCity());
		address.setState(getState());
		// The country is resolved only for a non-empty code.
		if (StringUtils.isNotEmpty(getCountryCode())) {
			address.setCountry(LocalCatalogService.getCountry(getCountryCode()));
		}
		return institution;
	}

	/** Takes the values of the client institution; a null institution leaves this one as it is. */
	public void mapDpInstitution(Institution institution) {
		if (institution == null) {
			return;
		}
		// Every field is overwritten, so null values in the institution clear the values held
		// here.
		setVxInstitutionUid(institution.getVxInstitutionUid() != null ? institution.getVxInstitutionUid().toString() : null);
		setVxInstitutionNumber(institution.getVxInstitutionNumber());
		setInstitutionType(institution.getInstitutionType() != null ? institution.getInstitutionType().getIdentifier() : null);
		// The long name wins; the short name is used only when the long name is empty.
		setPracticeDescription(StringUtils.isNotEmpty(institution.getLongName()) ? institution.getLongName() : institution.getShortName());
		setBsnr(institution.getBsnr());
		setInstitutionId(institution.getIknr());
		setResponsiblePerson(institution.getResponsiblePerson());
		setPhoneNumber(institution.getMainPhoneNumber());
		setFaxNumber(institution.getFaxString());
		setEmailAddress(institution.getEmailString());
		setHomepage(institution.getHomepageString());
		setSapId(institution.getSapId());
		Address address = institution.getAddress();
		// Without an address, the address fields keep their previous values.
		if (address != null) {
			// The client street goes into the combined field. streetName and streetFlatNumber are
			// left untouched, so a non-empty streetName from earlier still takes precedence in
			// getStreet.
			setStreetAndStreetnumber(address.getStreetName());
			setPostalcode(address.getZip());
			setCity(address.getCity());
			setState(address.getState());
			// The country identifier is stored as the code, or null when the address has no
			// country.
			setCountryCode(address.getCountry() != null ? address.getCountry().getIdentifier() : null);
		}
	}

	/** Street name and number joined by a space, or the combined value when no name is given. */
	private String getStreet() {
		// For example, "Lindenweg" with "12" gives "Lindenweg 12". An empty street name returns
		// streetAndStreetnumber unchanged.
		if (StringUtils.isNotEmpty(getStreetName())) {
			return StringUtils.isNotEmpty(getStreetFlatNumber()) ? getStreetName() + " " + getStreetFlatNumber() : getStreetName();
		}
		return getStreetAndStreetnumber();
	}

	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}

	public String getVxInstitutionNumber() {
		return vxInstitutionNumber;
	}

	public void setVxInstitutionNumber(String vxInstitutionNumber) {
		this.vxInstitutionNumber = vxInstitutionNumber;
	}

	public String getInstitutionType() {
		return institutionType;
	}

	public void setInstitutionType(String institutionType) {
		this.institutionType = institutionType;
	}

	public String getPracticeDescription() {
		return practiceDescription;
	}

	public void setPracticeDescription(String practiceDescription) {
		this.practiceDescription = practiceDescription;
	}

	public String getBsnr() {
		return bsnr;
	}

	public void setBsnr(String bsnr) {
		this.bsnr = bsnr;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public String getStreetAndStreetnumber() {
		return streetAndStreetnumber;
	}

	public void setStreetAndStreetnumber(String streetAndStreetnumber) {
		this.streetAndStreetnumber = streetAndStreetnumber;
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

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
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

	public String getResponsiblePerson() {
		return responsiblePerson;
	}

	public void setResponsiblePerson(String responsiblePerson) {
		this.responsiblePerson = responsiblePerson;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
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

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getSapId() {
		return sapId;
	}

	public void setSapId(String sapId) {
		this.sapId = sapId;
	}
}
