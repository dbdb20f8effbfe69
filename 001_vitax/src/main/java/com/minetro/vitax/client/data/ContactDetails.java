/*
 * Persistent contact entry pairing a ContactType with its value, such as a phone number; each
 * setter reports old and new value through firePropertyChange under the matching PROPERTYNAME
 * constant so listeners can follow edits.
 */
package com.minetro.vitax.client.data;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.validator.Length;
import org.hibernate.validator.NotNull;

@Entity(name = "ContactDetails")
public class ContactDetails extends ClientEntity
{
	private static final long serialVersionUID = 5163133118447217720L;
	
	private ContactType contactType;
	private String contactData;

	public ContactDetails()
	{
		super();
	}

	public ContactDetails(final ContactType contactType, final String contactData)
	{
		super();
		this.contactType = contactType;
		this.contactData = contactData;
	}
	
	/**
	 * Mapped on the getter, so JPA uses property access; the type is loaded eagerly through column
	 * CType_ID and only refresh cascades to it.
	 */
	@ManyToOne(cascade =
	{ CascadeType.REFRESH }, fetch = FetchType.EAGER)
	@JoinColumn(name = "CType_ID")
	public ContactType getContactType()
	{
		return contactType;
	}
	
	public void setContactType(ContactType contactType)
	{
		ContactType oldValue = this.contactType;
		this.contactType = contactType;
		firePropertyChange(PROPERTYNAME_TYPE, oldValue, this.contactType);
	}
	
	/**
	 * Validation requires a non-null value of at least one character.
	 */
	@NotNull
	@Length(min = 1)
	public String getContactData()
	{
		return contactData;
	}
	
	public void setContactData(String contactData)
	{
		String oldValue = this.contactData;
		this.contactData = contactData;
		firePropertyChange(PROPERTYNAME_VALUE, oldValue, this.contactData);
	}

	/**
	 * The values equal the bean property names, so change events name the property they belong to.
	 */
	public static final String PROPERTYNAME_TYPE = "contactType";

	public static final String PROPERTYNAME_VALUE = "contactData";
}
