/*
 * Extends the shared person name fields with two identifiers, an address and sets of contact
 * details and specialities. The identifier setters pass their value through the inherited clean
 * helper, as the Person name setters do, while the address and the sets are stored as given.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;
import java.util.Set;

/**
 * A health care professional (physician) of an institution.
 */
public class Hcp extends Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vxHcpUid;

	private String vxHcpNumber;

	private Address address;

	private Set<ContactDetails> contactDetails;

	private Set<Speciality> specialities;

	public String getVxHcpUid() {
		return vxHcpUid;
	}

	public void setVxHcpUid(String vxHcpUid) {
		// Uses the same clean step as the Person setters, so the identifier follows the
		// empty-to-null rule stated there.
		this.vxHcpUid = clean(vxHcpUid);
	}

	public String getVxHcpNumber() {
		return vxHcpNumber;
	}

	public void setVxHcpNumber(String vxHcpNumber) {
		this.vxHcpNumber = clean(vxHcpNumber);
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Set<ContactDetails> getContactDetails() {
		return contactDetails;
	}

	public void setContactDetails(Set<ContactDetails> contactDetails) {
		this.contactDetails = contactDetails;
	}

	public Set<Speciality> getSpecialities() {
		return specialities;
	}

	public void setSpecialities(Set<Speciality> specialities) {
		this.specialities = specialities;
	}
}
