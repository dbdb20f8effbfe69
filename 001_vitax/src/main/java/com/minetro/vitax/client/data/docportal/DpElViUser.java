/*
 * Holds the email, last name and gender of a user to create. It is filled from an
 * ObjectstateObject of action type ElViUser, and toElViUserRequest turns it into a platform
 * ElViCreateUserRequest.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * The user to create at the video consultation vendor (ElViUser, nested in CreateElViUser).
 */
public class DpElViUser extends DocPortalEntity {

	private static final long serialVersionUID = 6178395501230847119L;

	@DpName
	private String email;

	@DpName
	private String lastName;

	@DpName
	private String gender;

	public DpElViUser() {
		super(HostActionType.ElViUser);
	}

	/**
	 * A null order leaves all three fields null.
	 */
	public DpElViUser(ObjectstateObject order) throws ClientException {
		super(HostActionType.ElViUser);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/** The platform request; the physician is set by the caller. */
	public ElViCreateUserRequest toElViUserRequest() {
		// Builds a new request on each call and copies the three values unchanged, so the gender
		// string is passed on exactly as the host sent it.
		ElViCreateUserRequest request = new ElViCreateUserRequest();
		request.setEmail(getEmail());
		request.setLastName(getLastName());
		request.setGender(getGender());
		return request;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
