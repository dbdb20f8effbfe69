package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Represents a physician object in vitaliy-life.
 * <dl>
 * <dt>vxHcpUid</dt>
 * <dd>[technical] An identifier used by vitaliy, bound to one specific life system of a practice.</dd>
 * <dt>vxHcpNumber</dt>
 * <dd>[public] A short code used by vitaliy to expose employee data.</dd>
 * <dt>lanrs</dt>
 * <dd>A list of lanr known for this physician</dd>
 * <dt>professionalGroups</dt>
 * <dd>The professional groups of this physician.</dd>
 * <dt>catalogueSystem</dt>
 * <dd>The system the values catalogue is using.</dd>
 * </dl>
 */
public class Physician extends Employee {

    private final String vxHcpUid;

    private final String vxHcpNumber;

    private final List<String> lanrs;

    private final String catalogueSystem;

    private final List<String> professionalGroups;

    /**
     * Private and never called here, so it can only be reached reflectively. All twenty-four
     * arguments are null.
     */
    @SuppressWarnings("unused")
    private Physician() {
        this(null, null, null, null, null, null, null, null, null,
             null, null, null, null, null, null, null, null, null,
             null, null, null, null, null, null);
    }

    /**
     * Twenty-four positional parameters, of which the first nineteen go to Employee in the same
     * order. Most are String, so a swapped argument compiles silently.
     */
    public Physician(String formOfAddress, String title, String firstName, String nameAffix, String lastName, String streetAndStreetNumber,
            String streetName, String streetFlatNumber, String postalCode, String city, String state, String countryCode,
            String phoneNumber, String mobileNumber, String faxNumber, String emailAddress, String sex, LocalDate dayOfBirth,
            List<String> languageCode, String vxHcpUid, String vxHcpNumber, List<String> lanrs, String catalogueSystem,
            List<String> professionalGroups) {
        // The argument order here has to match Employee's constructor exactly. The compiler only
        // catches type mismatches, not two swapped Strings.
        super(formOfAddress, title, firstName, nameAffix, lastName,
                streetAndStreetNumber, streetName, streetFlatNumber, postalCode, city,
                state, countryCode, phoneNumber, mobileNumber, faxNumber,
                emailAddress, sex, dayOfBirth, languageCode);

        this.vxHcpUid = vxHcpUid;
        this.vxHcpNumber = vxHcpNumber;
        // The lists are stored as passed, not copied, and a null list stays null. Changes made
        // through the caller's reference or through the getters show up in this object.
        this.lanrs = lanrs;
        this.catalogueSystem = catalogueSystem;
        this.professionalGroups = professionalGroups;
    }

    public String getVxHcpUid() {
        return this.vxHcpUid;
    }

    public String getVxHcpNumber() {
        return this.vxHcpNumber;
    }

    public String getCatalogueSystem() {
        return this.catalogueSystem;
    }

    public List<String> getLanrs() {
        return this.lanrs;
    }

    public List<String> getProfessionalGroups() {
        return this.professionalGroups;
    }

    @Override
    public String toString() {
        return "Physician [vxHcpUid=" + vxHcpUid + ", vxHcpNumber=" + vxHcpNumber + ", lanrs=" + lanrs + ", catalogueSystem=" + catalogueSystem
                + ", professionalGroups=" + professionalGroups + ", super.toString()=" + super.toString() + "]";
    }

}
