/*
 * A serializable pair of contact type and contact data whose value semantics come from the equals
 * and hashCode overrides, which use the same two fields, so objects that are equal get the same
 * hash.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * One way to contact a person or institution, e.g. an e-mail address. Equality and hash
 * cover type and data, so a Set holds each contact once.
 */
public class ContactDetails extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private ContactType contactType;

	private String contactData;

	public ContactType getContactType() {
		return contactType;
	}

	public void setContactType(ContactType contactType) {
		this.contactType = contactType;
	}

	public String getContactData() {
		return contactData;
	}

	public void setContactData(String contactData) {
		this.contactData = contactData;
	}

	@Override
	public int hashCode() {
		// 31-based combination where a null field adds 0, so an object with both fields null
		// hashes to 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contactType == null) ? 0 : contactType.hashCode());
		result = prime * result + ((contactData == null) ? 0 : contactData.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof, so a subclass instance never equals a
		// plain ContactDetails even with the same two fields.
		if (getClass() != obj.getClass())
			return false;
		ContactDetails other = (ContactDetails) obj;
		if (contactType == null) {
			if (other.contactType != null)
				return false;
		} else if (!contactType.equals(other.contactType))
			return false;
		if (contactData == null) {
			if (other.contactData != null)
				return false;
		} else if (!contactData.equals(other.contactData))
			return false;
		return true;
	}
}
