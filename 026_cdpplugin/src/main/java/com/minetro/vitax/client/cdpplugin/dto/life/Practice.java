package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.ValidationUtils;

/**
 * Represents a physician practice in vitaliy-life.
 * <dl>
 * <dt>vxInstitutionUid</dt>
 * <dd>[technical] An identifier used by vitaliy, bound to one specific life system of a practice.</dd>
 * <dt>vxInstitutionNumber</dt>
 * <dd>[public] A number used by vitaliy, bound to one specific life system of a practice.</dd>
 * <dt>institutionType</dt>
 * <dd>The type of the healthcare institution</dd>
 * <dt>practiceDescription</dt>
 * <dd>A text description of the healthcare institution.</dd>
 * <dt>bsnr</dt>
 * <dd>BSNR of the healtcare institution.</dd>
 * <dt>institutionId</dt>
 * <dd>An identifier for a practice out of the groups of qualifiers available.</dd>
 * <dt>streetAndStreetnumber</dt>
 * <dd>The full street address of healtcare institution including the street number.</dd>
 * <dt>streetname</dt>
 * <dd>The street name of healtcare institution excluding the street number.</dd>
 * <dt>streetFlatNumber</dt>
 * <dd>The flat number of street address of the healtcare institution.</dd>
 * <dt>addressEnhancement</dt>
 * <dd>The address enhancement of the healtcare institution, eg. a POBox address with the content of "Postfach 10 10
 * 10"</dd>
 * <dt>postalcode</dt>
 * <dd>The postal zip code of the healtcare institution.</dd>
 * <dt>city</dt>
 * <dd>The city of the healtcare institution.</dd>
 * <dt>state</dt>
 * <dd>The state of the healtcare institution.</dd>
 * <dt>countryCode</dt>
 * <dd>The country identifier of the healtcare institution.</dd>
 * <dt>responsiblePerson</dt>
 * <dd>Name of a person responsible for this healtcare institution .</dd>
 * <dt>phoneNumber</dt>
 * <dd>The phone number of the healtcare institution.</dd>
 * <dt>faxNumber</dt>
 * <dd>The fax number of the healtcare institution.</dd>
 * <dt>emailAddress</dt>
 * <dd>The email address of the healtcare institution.</dd>
 * <dt>homepage</dt>
 * <dd>The homepage of the healtcare institution.</dd>
 * </dl>
 */
public class Practice extends LifeObject {
    
    private final String vxInstitutionUid;

    private final String vxInstitutionNumber;

    private final String institutionType;

    private final String practiceDescription;

    private final String bsnr;

    private final String institutionId;

    /**
     * These names differ in case from Patient (streetAndStreetnumber, postalcode) and the getters
     * follow them, so code handling both classes cannot rely on one property name.
     */
    private final String streetAndStreetnumber;

    private final String streetName;

    private final String streetFlatNumber;

    private final String addressEnhancement;

    private final String postalcode;

    private final String city;

    private final String state;

    private final String countryCode;

    private final String responsiblePerson;

    private final String phoneNumber;

    private final String faxNumber;

    private final String emailAddress;

    private final String homepage;
    
    /**
     * sapId has no entry in the class doc, but it is normalized like the other fields.
     */
    private final String sapId;

    /**
     * Private and never called here, so it can only be reached reflectively. It still runs the
     * normalizing constructor, so postalcode, city and state get their placeholder values too.
     */
    @SuppressWarnings("unused")
    private Practice() {
        this(null, null, null, null,null, null, null, null, null,
             null, null, null, null, null, null, null, null, null,
             null, null);
    }
    
    /**
     * Twenty positional String parameters, so any misordered argument still compiles. Callers,
     * this list and the no-arg constructor must keep the same order.
     */
    public Practice(String vxInstitutionUid,
                    String vxInstitutionNumber,
                    String institutionType,
                    String practiceDescription,
                    String bsnr,
                    String institutionId,
                    String streetAndStreetnumber,
                    String streetName,
                    String streetFlatNumber,
                    String addressEnhancement,
                    String postalcode,  
                    String city,
                    String state,
                    String countryCode,
                    String responsiblePerson,
                    String phoneNumber,
                    String faxNumber,
                    String emailAddress,
                    String homepage,
                    String sapId) {

        // Every argument goes through buildNonEmptyStringValue, with the second argument as the
        // value used in its place. For most fields that second value is null.
        this.vxInstitutionUid = ValidationUtils.buildNonEmptyStringValue(vxInstitutionUid, null);
        this.vxInstitutionNumber = ValidationUtils.buildNonEmptyStringValue(vxInstitutionNumber, null);
        this.institutionType = ValidationUtils.buildNonEmptyStringValue(institutionType, null);
        this.practiceDescription = ValidationUtils.buildNonEmptyStringValue(practiceDescription, null);
        this.bsnr = ValidationUtils.buildNonEmptyStringValue(bsnr, null);
        this.institutionId = ValidationUtils.buildNonEmptyStringValue(institutionId, null);
        // Each street line passes the other raw parameter as its second value, not the assigned
        // field. Either one can then cover for the other, and the order of these two lines does
        // not matter.
        this.streetAndStreetnumber = ValidationUtils.buildNonEmptyStringValue(streetAndStreetnumber, streetName);
        this.streetName = ValidationUtils.buildNonEmptyStringValue(streetName, streetAndStreetnumber);
        this.streetFlatNumber = ValidationUtils.buildNonEmptyStringValue(streetFlatNumber, null);
        this.addressEnhancement = ValidationUtils.buildNonEmptyStringValue(addressEnhancement, null);
        // postalcode, city and state are the only fields with non-null second values: "00000",
        // "(Nicht angegeben)" and "Rheinland-Pfalz". Once stored, such a placeholder looks the
        // same as a practice that really has that value.
        this.postalcode = ValidationUtils.buildNonEmptyStringValue(postalcode, "00000");
        this.city = ValidationUtils.buildNonEmptyStringValue(city, "(Nicht angegeben)");
        this.state = ValidationUtils.buildNonEmptyStringValue(state, "Rheinland-Pfalz");
        this.countryCode = ValidationUtils.buildNonEmptyStringValue(countryCode, null);
        this.responsiblePerson = ValidationUtils.buildNonEmptyStringValue(responsiblePerson, null);
        this.phoneNumber = ValidationUtils.buildNonEmptyStringValue(phoneNumber, null);
        this.faxNumber = ValidationUtils.buildNonEmptyStringValue(faxNumber, null);
        this.emailAddress = ValidationUtils.buildNonEmptyStringValue(emailAddress, null);
        this.homepage = ValidationUtils.buildNonEmptyStringValue(homepage, null);
        this.sapId = ValidationUtils.buildNonEmptyStringValue(sapId, null);
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public String getVxInstitutionNumber() {
        return vxInstitutionNumber;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public String getPracticeDescription() {
        return practiceDescription;
    }

    public String getBsnr() {
        return bsnr;

    }

    public String getInstitutionId() {
        return institutionId;
    }

    public String getStreetAndStreetnumber() {
        return streetAndStreetnumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getStreetFlatNumber() {
        return streetFlatNumber;
    }

    public String getAddressEnhancement() {
        return addressEnhancement;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getSapId() {
        return sapId;
    }

    @Override
    public String toString() {
        return "Practice [vxInstitutionUid=" + vxInstitutionUid + ", vxInstitutionNumber=" + vxInstitutionNumber + ", institutionType=" + institutionType
                + ", practiceDescription=" + practiceDescription + ", bsnr=" + bsnr + ", institutionId=" + institutionId
                + ", streetAndStreetnumber=" + streetAndStreetnumber + ", streetName=" + streetName + ", streetFlatNumber=" + streetFlatNumber
                + ", addressEnhancement=" + addressEnhancement + ", postalcode=" + postalcode + ", city=" + city + ", state=" + state + ", countryCode="
                + countryCode + ", responsiblePerson=" + responsiblePerson + ", phoneNumber=" + phoneNumber + ", faxNumber=" + faxNumber + ", emailAddress="
                + emailAddress + ", homepage=" + homepage + ", sapId=" + sapId + ",super.toString()=" + super.toString() + "]";
    }

}
