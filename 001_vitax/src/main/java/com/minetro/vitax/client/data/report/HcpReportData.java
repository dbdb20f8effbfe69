/*
 * Wraps an IUserClient for reports. The interface getters are forwarded unchanged, while a few
 * extra methods derive display text from the client's values. The constructor looks up this
 * class's resource map from the running Swing application framework instance, so that application
 * must be started before an instance is created. getFullSalutation uses that map to pick localised
 * salutation words. The country-name and uid-string helpers add null handling on top of the raw
 * data.
 */
package com.minetro.vitax.client.data.report;

import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.LanrNumber;
import com.minetro.vitax.client.data.Specialisation;

import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

public class HcpReportData implements IUserClient{

    // needed for localisation purposes
    private ResourceMap resMap;

    private final IUserClient hcpClient;

    public HcpReportData(IUserClient hcpClient) {
        this.hcpClient = hcpClient;

        // resources for the surrounding application
        ApplicationContext appContext = Application.getInstance().getContext();

        // retrieve proper resources for this class
        resMap = appContext.getResourceMap(getClass());

    }

    /**
     * Returns "" rather than null when the address, the country or its identifier is missing. It
     * also returns "" when the identifier equals "unknown" in any letter case, so a placeholder
     * country is not printed.
     */
    public String getAddressCountryNameIgnoreUnknown() {
        String countryName = "";
        if(hcpClient.getAddress() != null && hcpClient.getAddress().getCountry() != null
                && hcpClient.getAddress().getCountry().getIdentifier() != null
                && !hcpClient.getAddress().getCountry().getIdentifier().equalsIgnoreCase("unknown")) {
            countryName = hcpClient.getAddress().getCountry().getName();
        }
        return countryName;
    }

    @Override
    public Address getAddress() {
        return hcpClient.getAddress();
    }

    @Override
    public List<ContactDetails> getContactDetails() {
        return hcpClient.getContactDetails();
    }

    @Override
    public String getContactDetailsString() {
        return hcpClient.getContactDetailsString();
    }

    @Override
    public String getFirstName() {
        return hcpClient.getFirstName();
    }

    @Override
    public String getFullName() {
        return hcpClient.getFullName();
    }

    @Override
    public List<LanrNumber> getLanrs() {
        return hcpClient.getLanrs();
    }

    @Override
    public String getLanrString() {
        return hcpClient.getLanrString();
    }

    @Override
    public String getLastName() {
        return hcpClient.getLastName();
    }

    @Override
    public String getMiddleName() {
        return hcpClient.getMiddleName();
    }

    @Override
    public String getSalutation() {
        return hcpClient.getSalutation();
    }

    @Override
    public List<Specialisation> getSpecialities() {
        return hcpClient.getSpecialities();
    }

    @Override
    public String getSpecString() {
        return hcpClient.getSpecString();
    }

    @Override
    public String getTitle() {
        return hcpClient.getTitle();
    }

    @Override
    public String getUserName() {
        return hcpClient.getUserName();
    }

    @Override
    public String getVxHcpNumber() {
        return hcpClient.getVxHcpNumber();
    }

    @Override
    public UUID getVxHcpUid() {
        return hcpClient.getVxHcpUid();
    }

    /**
     * Converts the uid to its string form for report fields, or returns null when no uid is set.
     */
    public String getHcpUid() {
        if(hcpClient.getVxHcpUid() != null) {
            return hcpClient.getVxHcpUid().toString();
        }
        return null;
    }

    @Override
    public boolean isActivated() {
        return hcpClient.isActivated();
    }

    @Override
    public boolean isHcp() {
        return hcpClient.isHcp();
    }

    /**
     * Starts from the neutral salutation text. If the client has no salutation at all, that text
     * is returned alone, without title or name.
     */
    public String getFullSalutation() {
        String strPersonalSalutation = resMap.getString("salutationNeutralSinglePerson.text");

        if(hcpClient.getSalutation() != null) {

            // The salutation is compared exactly against the localised identifier strings. A value
            // that matches neither keeps the neutral text but still gets the title and name
            // appended.
            if(hcpClient.getSalutation().equals(resMap.getString("maleIdentifier.text"))) {
                strPersonalSalutation = resMap.getString("salutationMale.text");
            } else if(hcpClient.getSalutation().equals(resMap.getString("femaleIdentifier.text"))) {
                strPersonalSalutation = resMap.getString("salutationFemale.text");
            }
            if(hcpClient.getTitle() != null) {
                strPersonalSalutation = strPersonalSalutation + " " + hcpClient.getTitle();

            }
            // For a salutation equal to the male identifier, title "Dr" and last name "Meier", the
            // result is the male salutation text followed by " Dr Meier".
            strPersonalSalutation = strPersonalSalutation + " " + hcpClient.getLastName();
        }
        return strPersonalSalutation;
    }
}
