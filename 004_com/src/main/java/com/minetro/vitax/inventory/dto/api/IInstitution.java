/*
 * Data-transfer contract for an institution participant, built from getter and setter pairs. It
 * extends the inherited uid, full-name and address getters with its own identifiers, names,
 * registry numbers, contact details, authorised HCPs, nested child institutions and contracts.
 */
package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;

import java.util.List;
import java.util.UUID;

public interface IInstitution extends IParticipant {


	UUID getVxInstitutionUid();

	String getVxInstitutionNumber();

	IInstitutionType getInstitutionType();

	void setInstitutionType(IInstitutionType institutionType);

	String getShortName();

	void setShortName(String shortName);

	String getLongName();

	void setLongName(String longName);

	String getBsnr();

	void setBsnr(String bsnr);

	String getMainPhoneNumber();

	void setMainPhoneNumber(String mainPhoneNumber);

	List<IContactDetails> getContactDetails();

	void setContactDetails(List<IContactDetails> contactDetails);

	/**
	 * Single-item counterpart to setContactDetails; how the backing list is created is left to the
	 * implementation.
	 */
	void addContactDetail(IContactDetails contactDetail);

	void removeContactDetail(IContactDetails contactDetail);

	/**
	 * @return the list of authorized users for this organization
	 */
	List<IHcp> getAuthorisedUsers();

	/**
	 * @param authorisedUsers the list of authorized users for this organization
	 */
	void setAuthorisedUsers(List<IHcp> authorisedUsers);

	/**
	 * Pairs with getAddress inherited from IParticipant, which declares no setter.
	 */
	void setAddress(IAddress pAddress);

	void setIknr(String iknr);

	String getIknr();

	String getResponsiblePerson();

	void setResponsiblePerson(String responsiblePerson);

	String getKvabrnr();

	void setKvabrnr(String kvabrnr);

	void setVxInstitutionUid(UUID vxInstitutionUid);

	void setVxInstitutionNumber(String vxInstitutionNumber);

	/**
	 * Children are IInstitution themselves, so institutions can form a nested hierarchy.
	 */
	void setChildInstitutions(List<IInstitution> childInstitutions);

	List<IInstitution> getChildInstitutions();

	void setUsNationalProviderId(String usNationalProviderId);

	String getUsNationalProviderId();

	/**
	 * Institution contracts reuse the patient contract type.
	 */
	List<IPatientContract> getInstitutionContracts();

	void setInstitutionContracts(List<IPatientContract> institutionContracts);
}
