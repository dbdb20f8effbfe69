package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.JsonUtils;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.ValidationUtils;
import com.fasterxml.jackson.annotation.JsonRawValue;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Data handled for a patient.
 * <dl>
 * <dt>vxPatientNumber</dt>
 * <dd>[technical, public] A number used by vitaliy, bound to one specific life system of a practice.</dd>
 * <dt>firstName</dt>
 * <dd>The first name of the patient. </dd>
 * <dt>lastName</dt>
 * <dd>The last name of the patient.</dd>
 * <dt>nameAffix</dt>
 * <dd>The affix of the patients name.</dd>
 * <dt>dayOfBirth</dt>
 * <dd>The day of birth of the patient.</dd>
 * <dt>title</dt>
 * <dd>The prefix part of the patients name.</dd>
 * <dt>streetAndStreetNumber</dt>
 * <dd>The Street and the street number of the patients home address.</dd>
 * <dt>postalCode</dt>
 * <dd>The postal zip code of the patients home address.</dd>
 * <dt>city</dt>
 * <dd>The city of the patients home address.</dd>
 * <dt>countryCode</dt>
 * <dd>The country identifier of the patients home address.</dd>
 * <dt>state</dt>
 * <dd>The state of the patients home address.</dd>
 * <dt>addressEnhancement</dt>
 * <dd>The address enhancement of the patients address, eg. a POBox address with the content of "Postfach 10 10 10"</dd>
 * <dt>formOfAddress</dt>
 * <dd>The individual way of addressing the patient; empty if not given.</dd>
 * <dt>nationality</dt>
 * <dd>The nationality of the patient.</dd>
 * <dt>sex</dt>
 * <dd>The sex of the patient.</dd>
 * <dt>emailAddress</dt>
 * <dd>The personal email address of the patient.</dd>
 * <dt>phoneNumber</dt>
 * <dd>The home phone number of the patients.</dd>
 * <dt>mobileNumber</dt>
 * <dd>The mobile number of the patients.</dd>
 * <dt>phoneOffice</dt>
 * <dd>The private office phone number of the patients.</dd>
 * <dt>faxNumber</dt>
 * <dd>The private fax number of the patients.</dd>
 * <dt>nameSuffix</dt>
 * <dd>The suffix of the patients name.</dd>
 * <dt>deceased</dt>
 * <dd>Is the patient deceased?</dd>
 * <dt>additionalInfo</dt>
 * <dd>Additional information about the patient, provided as a json string and held as key/value pairs</dd>
 * </dl>
 */
public class Patient extends LifeObject {
    private final String vxPatientUid;

    private final String vxPatientNumber;

    private final String firstName;

    private final String lastName;

    private final String nameAffix;

    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_FORMAT)
    private final LocalDate dayOfBirth;

    private final String title;

    private final String streetAndStreetNumber;

    private final String streetName;

    private final String streetFlatNumber;

    private final String postalCode;

    private final String city;

    private final String countryCode;

    private final String state;

    private final String addressEnhancement;

    private final String formOfAddress;

    private final String nationality;

    private final String sex;

    private final String emailAddress;

    private final String phoneNumber;

    private final String mobileNumber;

    private final String phoneOffice;

    private final String faxNumber;

    private final String insurantId;

    private final String insuranceCompanyId;

    private final String insuranceCompanyName;

    private final String insurantStatus;

    private final String insurantType;

    private final String kindOfInsurance;

    private final String regionalUniqueInsurantNumber;

    private final String patientId;

    private final String nameSuffix;

    private final Boolean deceased;

    @JsonRawValue
    private final Map<String, Object> additionalInfo;

    /**
     * Private and never called here, so it can only be reached reflectively. It still runs the
     * normalizing constructor, so formOfAddress ends up as an empty string rather than null.
     */
    @SuppressWarnings("unused")
    private Patient() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Thirty-four positional parameters, most of them String, so a misordered argument still
     * compiles. Callers and the no-arg constructor must keep this exact order.
     */
    public Patient(String vxPatientUid, String vxPatientNumber, String firstName, String lastName, String nameAffix, LocalDate dayOfBirth,
            String title, String streetAndStreetNumber, String streetName, String streetFlatNumber, String postalCode, String city, String countryCode,
            String state, String addressEnhancement, String formOfAddress, String nationality, String sex, String emailAddress, String phoneNumber,
            String mobileNumber, String phoneOffice, String faxNumber, String insurantId, String insuranceCompanyId, String insuranceCompanyName,
            String insurantStatus, String insurantType, String kindOfInsurance, String regionalUniqueInsurantNumber, String patientId, String nameSuffix,
            Boolean deceased, String additionalInfo) {

        // Every string argument except formOfAddress goes through buildNonEmptyStringValue. The
        // second argument is the value used in place of the first, and that is null for most
        // fields.
        this.vxPatientUid = ValidationUtils.buildNonEmptyStringValue(vxPatientUid, null);
        this.vxPatientNumber = ValidationUtils.buildNonEmptyStringValue(vxPatientNumber, null);
        // Unlike lastName and the other fields, the first name gets the placeholder "(Nicht
        // angegeben)" as its second value instead of null.
        this.firstName = ValidationUtils.buildNonEmptyStringValue(firstName, "(Nicht angegeben)");
        this.lastName = ValidationUtils.buildNonEmptyStringValue(lastName, null);
        this.nameAffix = ValidationUtils.buildNonEmptyStringValue(nameAffix, null);
        // dayOfBirth and deceased are stored exactly as given, so a null stays null.
        this.dayOfBirth = dayOfBirth;
        this.title = ValidationUtils.buildNonEmptyStringValue(title, null);
        // Each street line passes the other raw parameter as its second value, not the assigned
        // field. Either one can then cover for the missing other, and swapping these two lines
        // changes nothing.
        this.streetAndStreetNumber = ValidationUtils.buildNonEmptyStringValue(streetAndStreetNumber, streetName);
        this.streetName = ValidationUtils.buildNonEmptyStringValue(streetName, streetAndStreetNumber);
        this.streetFlatNumber = ValidationUtils.buildNonEmptyStringValue(streetFlatNumber, null);
        this.postalCode = ValidationUtils.buildNonEmptyStringValue(postalCode, null);
        this.city = ValidationUtils.buildNonEmptyStringValue(city, null);
        this.countryCode = ValidationUtils.buildNonEmptyStringValue(countryCode, null);
        this.state = ValidationUtils.buildNonEmptyStringValue(state, null);
        this.addressEnhancement = ValidationUtils.buildNonEmptyStringValue(addressEnhancement, null);
        // Only null is replaced, and it becomes an empty string. An empty or blank value is kept
        // as is, so this field is never null, as the class doc says.
        this.formOfAddress = (formOfAddress == null) ? "" : formOfAddress;
        this.nationality = ValidationUtils.buildNonEmptyStringValue(nationality, null);
        this.sex = ValidationUtils.buildNonEmptyStringValue(sex, null);
        this.emailAddress = ValidationUtils.buildNonEmptyStringValue(emailAddress, null);
        this.phoneNumber = ValidationUtils.buildNonEmptyStringValue(phoneNumber, null);
        this.mobileNumber = ValidationUtils.buildNonEmptyStringValue(mobileNumber, null);
        this.phoneOffice = ValidationUtils.buildNonEmptyStringValue(phoneOffice, null);
        this.faxNumber = ValidationUtils.buildNonEmptyStringValue(faxNumber, null);
        this.insurantId = ValidationUtils.buildNonEmptyStringValue(insurantId, null);
        this.insuranceCompanyId = ValidationUtils.buildNonEmptyStringValue(insuranceCompanyId, null);
        this.insuranceCompanyName = ValidationUtils.buildNonEmptyStringValue(insuranceCompanyName, null);
        this.insurantStatus = ValidationUtils.buildNonEmptyStringValue(insurantStatus, null);
        this.insurantType = ValidationUtils.buildNonEmptyStringValue(insurantType, null);
        this.kindOfInsurance = ValidationUtils.buildNonEmptyStringValue(kindOfInsurance, null);
        this.regionalUniqueInsurantNumber = ValidationUtils.buildNonEmptyStringValue(regionalUniqueInsurantNumber, null);
        this.patientId = ValidationUtils.buildNonEmptyStringValue(patientId, null);
        this.nameSuffix = ValidationUtils.buildNonEmptyStringValue(nameSuffix, null);
        this.deceased =deceased;
        // The JSON text is parsed once here. getAdditionalInfo rebuilds a string from the stored
        // map on every call, and toString prints the map itself, not JSON.
        this.additionalInfo = JsonUtils.convertJsonStringToMap(additionalInfo);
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

    public String getNameSuffix() {
        return this.nameSuffix;
    }

    public Boolean getDeceased() {
        return this.deceased;
    }

    @Override
    public String toString() {
        return "Patient [vxPatientUid=" + vxPatientUid + ", vxPatientNumber=" + vxPatientNumber + ", firstName=" + firstName + ", lastName=" + lastName
                + ", nameAffix=" + nameAffix + ", dayOfBirth=" + dayOfBirth + ", title=" + title + ", streetAndStreetNumber=" + streetAndStreetNumber
                + ", streetName=" + streetName + ", streetFlatNumber=" + streetFlatNumber + ", postalCode=" + postalCode + ", city=" + city + ", countryCode="
                + countryCode + ", state=" + state + ", addressEnhancement=" + addressEnhancement + ", formOfAddress=" + formOfAddress + ", nationality="
                + nationality + ", sex=" + sex + ", emailAddress=" + emailAddress + ", phoneNumber=" + phoneNumber + ", mobileNumber=" + mobileNumber
                + ", phoneOffice=" + phoneOffice + ", faxNumber=" + faxNumber + ", insurantId=" + insurantId + ", insuranceCompanyId=" + insuranceCompanyId
                + ", insuranceCompanyName=" + insuranceCompanyName + ", insurantStatus=" + insurantStatus + ", insurantType=" + insurantType
                + ", kindOfInsurance=" + kindOfInsurance + ", regionalUniqueInsurantNumber=" + regionalUniqueInsurantNumber + ", patientId=" + patientId
                + ", nameSuffix=" + nameSuffix + ", deceased=" + deceased + ", additionalInfo=" + additionalInfo + ", super.toString()=" + super.toString() + "]";
    }

    /**
     * Builds the returned string from the stored map, not from the text given to the constructor,
     * and builds it again on each call.
     */
    public String getAdditionalInfo() {
        return JsonUtils.convertMapToJsonString(additionalInfo);
    }
}
