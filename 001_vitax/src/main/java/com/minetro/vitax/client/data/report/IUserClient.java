/*
 * Getter-only contract for a user's identity, name parts, LANR numbers, specialities, contact data
 * and address. HcpReportData forwards each of its methods unchanged.
 */
package com.minetro.vitax.client.data.report;

import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.LanrNumber;
import com.minetro.vitax.client.data.Specialisation;

import java.util.List;
import java.util.UUID;

public interface IUserClient {

	UUID getVxHcpUid();
    String getVxHcpNumber();

    String getSalutation();
    String getTitle();
    String getFirstName();
    String getMiddleName();
    String getLastName();

    boolean isHcp();

    /**
     * Each list is paired with a String variant below it, which implementations supply as
     * preformatted text.
     */
    List<LanrNumber> getLanrs();
	String getLanrString();

    List<Specialisation> getSpecialities();
	String getSpecString();
	
    List<ContactDetails> getContactDetails();

	boolean isActivated();

    String getUserName();

    String getFullName();

    String getContactDetailsString();

    Address getAddress();

}
