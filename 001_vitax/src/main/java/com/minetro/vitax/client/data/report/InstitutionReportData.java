/*
 * Adapts an IInstitutionClient for reports: each overriding getter forwards to the wrapped
 * delegate, and a few extra methods derive report-friendly values from it. These turn a missing or
 * unknown address country into an empty string, turn the institution UUID into text, and read the
 * website from the eServices institution config of the OfficeModel found by that UUID. No state is
 * kept beside the delegate, so every call reads the delegate afresh.
 */
package com.minetro.vitax.client.data.report;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.InstitutionType;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;
import java.util.UUID;

import org.jfree.util.Log;

public class InstitutionReportData implements IInstitutionClient {
    /**
     * The wrapped source of all values; it is not null-checked, so with a null delegate the
     * forwarding getters throw a NullPointerException.
     */
    private final IInstitutionClient institutionClient;

    public InstitutionReportData(IInstitutionClient institutionClient) {
        this.institutionClient = institutionClient;
    }

    /**
     * Returns the country's name only when address, country and identifier all exist and the
     * identifier is not unknown in any letter case; for example an identifier of UNKNOWN or
     * Unknown gives an empty string, while any other identifier gives the country's name.
     */
    public String getAddressCountryNameIgnoreUnknown() {
        String countryName = "";
        if (institutionClient.getAddress() != null && institutionClient.getAddress().getCountry() != null
                && institutionClient.getAddress().getCountry().getIdentifier() != null
                && !institutionClient.getAddress().getCountry().getIdentifier().equalsIgnoreCase("unknown")) {
            countryName = institutionClient.getAddress().getCountry().getName();
        }
        return countryName;
    }

    @Override
    public Address getAddress() {
        return institutionClient.getAddress();
    }

    @Override
    public List<User> getAuthorisedUsers() {
        return institutionClient.getAuthorisedUsers();
    }

    @Override
    public String getBsnr() {
        return institutionClient.getBsnr();
    }

    @Override
    public List<ContactDetails> getContactDetails() {
        return institutionClient.getContactDetails();
    }

    @Override
    public String getContactDetailsString() {
        return institutionClient.getContactDetailsString();
    }

    @Override
    public String getIknr() {
        return institutionClient.getIknr();
    }

    @Override
    public InstitutionType getInstitutionType() {
        return institutionClient.getInstitutionType();
    }

    @Override
    public String getKvabrnr() {
        return institutionClient.getKvabrnr();
    }

    @Override
    public String getLongName() {
        return institutionClient.getLongName();
    }

    @Override
    public String getMainPhoneNumber() {
        return institutionClient.getMainPhoneNumber();
    }

    @Override
    public String getResponsiblePerson() {
        return institutionClient.getResponsiblePerson();
    }

    @Override
    public String getShortName() {
        return institutionClient.getShortName();
    }

    @Override
    public String getVxInstitutionNumber() {
        return institutionClient.getVxInstitutionNumber();
    }

    @Override
    public UUID getVxInstitutionUid() {
        return institutionClient.getVxInstitutionUid();
    }

    /**
     * Gives the UUID in its standard 36-character hyphenated text form, or null when the delegate
     * has none, so report fields can treat it as a plain string.
     */
    public String getInstitutionUid() {
        if (institutionClient.getVxInstitutionUid() != null) {
            return institutionClient.getVxInstitutionUid().toString();
        }

        return null;
    }

    @Override
    public boolean isActivated() {
        return institutionClient.isActivated();
    }

    @Override
    public boolean isHospital() {
        return institutionClient.isHospital();
    }

    /**
     * Reads the website property from the institution config of the
     * institution's eServices. Failures are logged as a warning.
     *
     * @return the website property, or an empty string if it could not be read
     * @throws ClientException
     */
    public String getWebSite() throws ClientException {
        // Stays empty when any step below fails, because the catch leaves it untouched; on success
        // it holds whatever the property lookup returns.
        String webSite = "";
        try {
            // The OfficeModel is looked up by this institution's UUID. Failures in that lookup or in
            // eServices access are all caught below.
            OfficeModel officeModel = OfficeModel.getInstance(getVxInstitutionUid());
            InstitutionConfig institutionConfig = officeModel.getEServices().getInstitutionConfig();
            webSite = institutionConfig.getProperties().get(InstitutionConfigOption.website.name());

        } catch (Exception exn) {
            // Every exception ends here, including a null eServices or config along the chain, and
            // is only logged as a warning under the ESERVICES_NOT_CONFIGURED name; the caller gets
            // the empty string instead of an error.
            Log.warn(ClientErrorType.ESERVICES_NOT_CONFIGURED.name(), exn);
        }

        return webSite;
    }

}
