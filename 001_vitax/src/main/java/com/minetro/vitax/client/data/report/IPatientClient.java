/*
 * Getter-only contract for the patient data a report needs. It covers identity numbers, name
 * parts, birthday, gender, address, contact entries, insurance details, nationality, picture and
 * activation state. It also provides ready-formatted strings for the name, the phone numbers and
 * the other contact data.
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

public interface IPatientClient {

    UUID getVxPatientUid();

    String getSalutation();
    String getTitle();
    String getFirstName();
    String getMiddleName();
    String getLastName();
    Date getBirthday();
    String getVxPatientNumber();

    Gender getGender();

	Address getAddress();
	

	List<ContactDetails> getContactDetails();
	
    String getInsurantNumber();

    InsurantStatus getInsurantStatus();

    String getHealthInsuranceNumber();

    String getRegionalHealthInsuranceNumber();

    String getHealthInsuranceName();
    
    boolean isPrivateInsured();

	Country getNationality();

    /**
     * Describes the format of the bytes returned by getPicture, so the two are read together.
     */
    String getPictureMimeType();
    
    byte[] getPicture();
	
	boolean isActivated();


    String getFullName();
    String getPhoneNumbersString();
    String getAdditionalContactDataExcludesEmailString();
    String getAdditionalContactDataString();

    boolean isValidEmail();
    String getEmail();
    
    String getSocialSecurityNumber();
    
    
}
