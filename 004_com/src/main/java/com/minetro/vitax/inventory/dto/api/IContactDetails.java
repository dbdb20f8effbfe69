package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IContactType;

/**
 * One contact entry. The contact type tells how to read the free-text contact data, for example as
 * a phone number or a mail address.
 */
public interface IContactDetails extends IVxDto {
	/**
	 * @return the type of contact details
	 */
	IContactType getContactType();

	/**
	 * @param contactType the type of contact details
	 */
	void setContactType(IContactType contactType);

	/**
	 * @return contact data: phone, mail, ...
	 */
	String getContactData();

	/**
	 * @param contactData contact data: phone, mail, ...
	 */
	void setContactData(String contactData);
}
