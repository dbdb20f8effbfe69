/*
 * Adapts an IPatientClient for reports: most getters forward to the wrapped delegate, while a few
 * build report text from its values. The constructor loads a resource map for this class through
 * Application.getInstance(), so it relies on a running Swing application, and the salutation logic
 * takes its identifiers and texts from that map. The delegate is the only patient state kept, and
 * values are read from it on each call.
 */
package com.minetro.vitax.client.data.report;

import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Gender;
import com.minetro.vitax.client.data.InsurantStatus;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class PatientReportData implements IPatientClient {
    // <editor-fold defaultstate="collapsed" desc=" 'Instance variables' ">
    private ResourceMap resMap;
    private static final long serialVersionUID = -406597993940198622L;

    private final IPatientClient patientClient;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" 'Class Constructors' ">
    public PatientReportData(IPatientClient patientClient) {
        this.patientClient = patientClient;
        // Loaded once per instance; it supplies the neutral, male and female salutation texts and
        // the identifiers compared with the patient's salutation, so later lookups do not go back
        // to the application context.
        resMap = Application.getInstance().getContext().getResourceMap(getClass());
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" 'Methods' ">
    // <editor-fold defaultstate="collapsed" desc=" 'Getter/Setter' ">
    public String getContactDetailsString() {
        // Returns the delegate's additional contact data string, so this method and
        // getAdditionalContactDataString give the same text.
        return getAdditionalContactDataString();
    }

    /**
     * Empty unless address, country and a country identifier exist and the identifier is not
     * unknown in any letter case; an identifier such as UNKNOWN yields an empty string, any other
     * yields the country name.
     */
    public String getAddressCountryNameIgnoreUnknown() {
        String countryName = "";
        if (patientClient.getAddress() != null && patientClient.getAddress().getCountry() != null
                && patientClient.getAddress().getCountry().getIdentifier() != null
                && !patientClient.getAddress().getCountry().getIdentifier().equalsIgnoreCase("unknown")) {
            countryName = patientClient.getAddress().getCountry().getName();
        }
        return countryName;
    }

    @Override
    public String getAdditionalContactDataExcludesEmailString() {
        return patientClient.getAdditionalContactDataExcludesEmailString();
    }

    @Override
    public String getAdditionalContactDataString() {
        return patientClient.getAdditionalContactDataString();
    }

    @Override
    public Address getAddress() {
        return patientClient.getAddress();
    }

    @Override
    public Date getBirthday() {
        return patientClient.getBirthday();
    }

    @Override
    public List<ContactDetails> getContactDetails() {
        return patientClient.getContactDetails();
    }

    @Override
    public String getEmail() {
        return patientClient.getEmail();
    }

    @Override
    public String getFirstName() {
        return patientClient.getFirstName();
    }

    @Override
    public String getFullName() {
        return patientClient.getFullName();
    }

    @Override
    public Gender getGender() {
        return patientClient.getGender();
    }

    @Override
    public String getHealthInsuranceName() {
        return patientClient.getHealthInsuranceName();
    }

    @Override
    public String getHealthInsuranceNumber() {
        return patientClient.getHealthInsuranceNumber();
    }

    @Override
    public String getInsurantNumber() {
        return patientClient.getInsurantNumber();
    }

    @Override
    public InsurantStatus getInsurantStatus() {
        return patientClient.getInsurantStatus();
    }

    @Override
    public String getLastName() {
        return patientClient.getLastName();
    }

    @Override
    public String getMiddleName() {
        return patientClient.getMiddleName();
    }

    @Override
    public Country getNationality() {
        return patientClient.getNationality();
    }

    @Override
    public String getPhoneNumbersString() {
        return patientClient.getPhoneNumbersString();
    }

    @Override
    public byte[] getPicture() {
        return patientClient.getPicture();
    }

    @Override
    public String getPictureMimeType() {
        return patientClient.getPictureMimeType();
    }

    @Override
    public String getRegionalHealthInsuranceNumber() {
        return patientClient.getRegionalHealthInsuranceNumber();
    }

    @Override
    public String getSalutation() {
        return patientClient.getSalutation();
    }

    @Override
    public String getTitle() {
        return patientClient.getTitle();
    }

    @Override
    public String getVxPatientNumber() {
        return patientClient.getVxPatientNumber();
    }

    @Override
    public UUID getVxPatientUid() {
        return patientClient.getVxPatientUid();
    }

    /**
     * Text form of the patient UUID, or null when the delegate has no UUID.
     */
    public String getPatientUid() {
        if (patientClient.getVxPatientUid() != null) {
            return patientClient.getVxPatientUid().toString();
        }

        return null;
    }

    @Override
    public boolean isActivated() {
        return patientClient.isActivated();
    }

    @Override
    public boolean isPrivateInsured() {
        return patientClient.isPrivateInsured();
    }

    @Override
    public boolean isValidEmail() {
        return patientClient.isValidEmail();
    }

    /**
     * Gets the full salutation of the patient according to its salutation. The
     * output is of the format: [Salutation] [Title] [Lastname].
     *
     * @return The full personal salutation of the patient, or only the neutral
     * salutation if the patient has no salutation.
     */
    public String getFullSalutation() {
        // Starts from the neutral text; this is also the whole result when the patient has no
        // salutation, since title and last name are only appended inside the check below.
        String strPersonalSalutation = resMap.getString("salutationNeutral.text");
        if (patientClient.getSalutation() != null) {
            // A salutation matching neither the male nor the female identifier keeps the neutral
            // text but still gets title and last name appended.
            if (patientClient.getSalutation().equals(resMap.getString("maleIdentifier.text"))) {
                strPersonalSalutation = resMap.getString("salutationMale.text");
            } else if (patientClient.getSalutation().equals(resMap.getString("femaleIdentifier.text"))) {
                strPersonalSalutation = resMap.getString("salutationFemale.text");
            }

            if (patientClient.getTitle() != null) {
                strPersonalSalutation += " " + patientClient.getTitle();
            }

            // Example: a salutation equal to the male identifier, title T and last name L give the
            // male text, a space, T, a space and L; without a title only the space and L follow
            // the salutation text.
            strPersonalSalutation += " " + patientClient.getLastName();
        }
        return strPersonalSalutation;
    }

    /**
     * Returns the social security number, the same value as getSocialSecurityNumber.
     */
    public String getRegionalUniqueInsurantNumber() {
        return patientClient.getSocialSecurityNumber();
    }

    @Override
    public String getSocialSecurityNumber() {
        return patientClient.getSocialSecurityNumber();
    }
    // </editor-fold>
    // </editor-fold>
}
