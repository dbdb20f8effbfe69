package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Patient participant. getVxPatientUid is declared apart from the inherited getVxUid, and nothing
 * here links the two values.
 */
public interface IPatient extends IParticipant {

	/**
	 * Deprecated picture holder; the picture MIME type accessors below are not deprecated.
	 */
	@Deprecated
	void setPicture(IPictureContent picture);

	@Deprecated
	IPictureContent getPicture();

	/**
	 * Technical identifier (uid) of patient
	 *
	 * @return technical identifier (uid) of patient
	 */
	UUID getVxPatientUid();

	/**
	 * Technical identifier (uid) of patient
	 *
	 * @param vxPatientUid technical identifier (uid) of patient
	 */
	void setVxPatientUid(UUID vxPatientUid);

	/**
	 * Greeting, such as "Hello Sir" or "Hello Madame"
	 *
	 * @return Greeting, such as "Hello Sir" or "Hello Madame"
	 */
	String getSalutation();

	/**
	 * @param salutation Greeting, such as "Hello Sir" or "Hello Madame"
	 */
	void setSalutation(String salutation);

	/**
	 * @return user's personal title
	 */
	String getTitle();

	/**
	 * @param title user's personal title
	 */
	void setTitle(String title);

	/**
	 * First name of user
	 *
	 * @return first name of user
	 */
	String getFirstName();

	/**
	 * First name of user
	 *
	 * @param firstName first name of user
	 */
	void setFirstName(String firstName);

	/**
	 * Middle-name of user
	 *
	 * @return middle-name of user
	 */
	String getMiddleName();

	/**
	 * Middle-name of user
	 *
	 * @param middleName middle-name of user
	 */
	void setMiddleName(String middleName);

	/**
	 * last name of user
	 *
	 * @return last name of user
	 */
	String getLastName();

	/**
	 * last name of user
	 *
	 * @param lastName last name of user
	 */
	void setLastName(String lastName);

	/**
	 * @return birthday of patient.
	 */
	Date getBirthday();

	/**
	 * @param patientDateOfBirth birthday of patient.
	 */
	void setBirthday(Date patientDateOfBirth);

	/**
	 * @return Number (identifier) is managed by system
	 */
	String getVxPatientNumber();

	/**
	 * @param patientNumber Number (identifier) is managed by system
	 */
	void setVxPatientNumber(String patientNumber);

	/**
	 * @return the patient's gender
	 */
	IGender getGender();

	/**
	 * @param gender the patient's gender
	 */
	void setGender(IGender gender);

	/**
	 * Address setter; the getter is inherited from IParticipant.
	 */
	void setAddress(IAddress pAddress);

	/**
	 * @return The IK number
	 */
	String getInsurantNumber();

	/**
	 * @param ikNumber The IK number
	 */
	void setInsurantNumber(String ikNumber);

	/**
	 * Insurant status is a catalog value, not a free string.
	 */
	void setInsurantStatus(IInsurantStatus insStatus);

	IInsurantStatus getInsurantStatus();

	/**
	 * Health insurance number, with a separate regional number below; both are plain strings.
	 */
	String getHealthInsuranceNumber();

	void setHealthInsuranceNumber(String healthInsuranceNumber);

	String getRegionalHealthInsuranceNumber();

	void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber);

	String getUsername();

	void setUsername(String username);

	/**
	 * Set the name of the patient's healthinsurance.
	 *
	 * @param healthInsuranceName the name of the patient's healthinsurance.
	 */
	void setHealthInsuranceName(String healthInsuranceName);

	/**
	 * @return the name of the patient's healthinsurance.
	 */
	String getHealthInsuranceName();

	/**
	 * Set if patient is privately insured.
	 *
	 * @param privateInsured if patient is privately insured.
	 */
	void setPrivateInsured(boolean privateInsured);

	/**
	 * @return if patient is privately insured.
	 */
	boolean isPrivateInsured();

	/**
	 * @return the patient's nationality
	 */
	ICountry getNationality();

	/**
	 * @param nationality the patient's nationality
	 */
	void setNationality(ICountry nationality);

	/**
	 * @return MimeType of the attached picture
	 */
	String getPictureMimeType();

	/**
	 * @param mimeType MimeType of the attached picture
	 */
	void setPictureMimeType(String mimeType);

	/**
	 * @return the suffix
	 */
	String getSuffix();

	/**
	 * @param suffix the suffix
	 */
	void setSuffix(String suffix);

	/**
	 * @return the patient's social security number
	 */
	String getSocialSecurityNumber();

	/**
	 * @param socialSecurityNumber the patient's social security number
	 */
	void setSocialSecurityNumber(String socialSecurityNumber);

	/**
	 * @param patientContracts the "Health Care Contracts" to which this patient is subscribed
	 */
	void setPatientContracts(List<IPatientContract> patientContracts);

	/**
	 * @return The "Health Care Contract" to which this patient is subscribed
	 */
	List<IPatientContract> getPatientContracts();

	/**
	 * @return list of contact-options of patient, such as phones or email-addresses
	 */
	List<IContactDetails> getContactDetails();

	/**
	 * @param contactDetails list of contact-options of patient, such as phones or email-addresses
	 */
	void setContactDetails(List<IContactDetails> contactDetails);

	/**
	 * A single contract beside the contract list above. Nothing here keeps the two in step, so
	 * code reading one should not assume the other matches.
	 */
	IPatientContract getPatientContract();

	void setPatientContract(IPatientContract patientContract);
}
