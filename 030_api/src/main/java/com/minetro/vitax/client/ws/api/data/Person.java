/*
 * Holds the name parts shared by its subclasses. Every setter passes its argument through the
 * inherited clean helper before storing it, and every getter returns the stored value unchanged,
 * so normalisation happens only on the way in.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Name and form of address of a person; base of Patient and Hcp.
 * Empty strings are stored as null.
 */
public abstract class Person extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String salutation;

	private String title;

	private String firstName;

	private String middleName;

	private String lastName;

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = clean(salutation);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = clean(title);
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = clean(firstName);
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = clean(middleName);
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * PatientJaxbTest feeds an empty firstName element through an XML round trip and expects null
	 * back, which exercises this empty-to-null rule.
	 */
	public void setLastName(String lastName) {
		this.lastName = clean(lastName);
	}
}
