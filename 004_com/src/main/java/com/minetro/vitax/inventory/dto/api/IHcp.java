package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Health care professional. getVxHcpUid is a separate method from the inherited getVxUid, and
 * nothing here ties the two values together.
 */
public interface IHcp extends IParticipant {

	/**
	 * Technical identifier (uid) of HCP
	 *
	 * @param vxHcpUid technical identifier (uid) of HCP
	 */
	void setVxHcpUid(UUID vxHcpUid);

	/**
	 * Technical identifier (uid) of HCP
	 *
	 * @return technical identifier (uid) of HCP
	 */
	UUID getVxHcpUid();

	/**
	 * Number of HCP
	 *
	 * @param vxHcpNumber number of HCP
	 */
	void setVxHcpNumber(String vxHcpNumber);

	/**
	 * Number of HCP
	 *
	 * @return number of HCP
	 */
	String getVxHcpNumber();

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
	 * @return list of assigned LANRS
	 */
	List<ILanrNumber> getLanrs();

	/**
	 * set the list of assigned LANRS
	 *
	 * @param lanrs list of assigned LANRS
	 */
	void setLanrs(List<ILanrNumber> lanrs);

	/**
	 * @return list of institution-types of HCP, such as "gynecology"
	 */
	List<ISpecialisation> getSpecialities();

	/**
	 * @param specialities list of institution-types of HCP, such as "gynecology"
	 */
	void setSpecialities(List<ISpecialisation> specialities);

	/**
	 * @return Contact-options, such as phones or email-addresses
	 */
	List<IContactDetails> getContactDetails();

	/**
	 * @param contactDetails Contact-options, such as phones or email-addresses
	 */
	void setContactDetails(List<IContactDetails> contactDetails);

	/**
	 * Primitive flag, so unlike the confirmed and registered flags below it can never be null.
	 */
	boolean isHcp();

	void setHcp(boolean isHcp);

	/**
	 * Only the setter is declared here; the getter is inherited from IParticipant.
	 */
	void setAddress(IAddress pAddress);

	/**
	 * US national provider identifier, held apart from the LANR list.
	 */
	String getUsNationalProviderId();

	void setUsNationalProviderId(String usNationalProviderId);

	String getSuffix();

	void setSuffix(String suffix);

	IGender getGender();

	void setGender(IGender gender);

	Date getDateOfBirth();

	void setDateOfBirth(Date dateOfBirth);

	/**
	 * Nullable Boolean; unboxing null throws NullPointerException, so check for null before using
	 * it in a condition.
	 */
	Boolean getConfirmed();

	void setConfirmed(Boolean confimed);

	void setRegistered(Boolean registered);

	Boolean getRegistered();

	/**
	 * HCP contracts reuse the patient contract type.
	 */
	List<IPatientContract> getHcpContracts();

	void setHcpContracts(List<IPatientContract> hcpContracts);
}
