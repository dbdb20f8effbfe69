/*
 * Pairs a contact type from the catalog with the contact data string for that type.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.catalog.api.IContactType;

public class ContactDetailsEntityDto extends Dto implements IContactDetails {

	private static final long serialVersionUID = 5163133118447217720L;
	
	private IContactType contactType;
    
	private String contactData;
	
	/**
	 * Leaves both fields null; the two-argument constructor fills them in one step.
	 */
	public ContactDetailsEntityDto() {
		
	}
	
	public ContactDetailsEntityDto(IContactType contactType, String contactData) {
		super();
		this.contactType = contactType;
		this.contactData = contactData;
	}

	@Override
	public IContactType getContactType() {
		return contactType;
	}

	@Override
	public void setContactType(IContactType answerType) {
		this.contactType = answerType;
	}

	@Override
	public String getContactData() {
		return contactData;
	}

	/**
	 * Simply overwrites the stored string; no format check is made against the contact type.
	 */
	@Override
	public void setContactData(String ContactData) {
		this.contactData = ContactData;
	}
}
