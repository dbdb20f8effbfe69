/*
 * Serializable postal address made of five strings with plain getters and setters; equals and
 * hashCode are written out field by field and treat two nulls as equal.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Postal address. Equality and hash cover all fields.
 */
public class Address extends WsObject implements Serializable {

	/**
	 * Fixed at 1L; if it changes, Java serialization rejects objects that were written with the
	 * old value.
	 */
	private static final long serialVersionUID = 1L;

	private String streetName;

	private String zip;

	private String city;

	private String state;

	private String countryCode;

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * A 31-based hash in which a null field adds 0. With all five fields null, the result goes 1,
	 * 31, 961, 29791, 923521 and ends at 28629151.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((streetName == null) ? 0 : streetName.hashCode());
		result = prime * result + ((zip == null) ? 0 : zip.hashCode());
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + ((countryCode == null) ? 0 : countryCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance never equals an Address even with
		// the same fields; nothing from WsObject is compared.
		if (getClass() != obj.getClass())
			return false;
		Address other = (Address) obj;
		// Each field is compared the same way: null equals only null, otherwise String.equals
		// decides. A field added to the class must go into both methods so that equal objects keep
		// hashing alike.
		if (streetName == null) {
			if (other.streetName != null)
				return false;
		} else if (!streetName.equals(other.streetName))
			return false;
		if (zip == null) {
			if (other.zip != null)
				return false;
		} else if (!zip.equals(other.zip))
			return false;
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (state == null) {
			if (other.state != null)
				return false;
		} else if (!state.equals(other.state))
			return false;
		if (countryCode == null) {
			if (other.countryCode != null)
				return false;
		} else if (!countryCode.equals(other.countryCode))
			return false;
		return true;
	}
}
