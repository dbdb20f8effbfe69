/*
 * Getter-only contract for an institution's data as report code needs it. It covers identity,
 * type, names, registry numbers, contact data, address and authorised users.
 */
package com.minetro.vitax.client.data.report;

import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.InstitutionType;
import com.minetro.vitax.client.data.User;

import java.util.List;
import java.util.UUID;

public interface IInstitutionClient {

    UUID getVxInstitutionUid();

    String getVxInstitutionNumber();

    InstitutionType getInstitutionType();

    String getShortName();

    String getLongName();

    String getBsnr();

    /**
     * Returns the main phone of this institution
     *
     * @return the main phone of this institution
     */
    String getMainPhoneNumber();

    /**
     * List form of the contact data. getContactDetailsString returns it as text, and
     * getMainPhoneNumber is declared separately from this list.
     */
    List<ContactDetails> getContactDetails();

    List<User> getAuthorisedUsers();

    Address getAddress();

    String getIknr();

    boolean isActivated();

    String getResponsiblePerson();

    String getKvabrnr();

    String getContactDetailsString();

    boolean isHospital();


}
