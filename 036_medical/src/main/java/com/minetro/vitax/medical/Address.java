package com.minetro.vitax.medical;

import com.minetro.vitax.util.StringTools;

/**
 * Address of a person
 * 
 *
 */
public class Address extends MedicalDataStorage {

	private static final long serialVersionUID = -1054027583517211160L;

	private static final String STREET = "street";
	private static final String ZIP = "zip";
	private static final String CITY = "city";
	private static final String STATE = "state";
	private static final String COUNTRY = "country";

	/**
	 * Creates new empty address
	 */
	public Address() {
		// Every part starts as an empty string, not null, so the getters return text from the
		// start.
		this("", "", "", "", "");
	}
	
	/**
	 * Creates address from all address parts
	 * @param street
	 * @param zipCode
	 * @param city
	 * @param state
	 * @param country
	 */
	public Address(String street, String zipCode, String city, String state, String country) {
		setStreet(street);
		setZipCode(zipCode);
		setCity(city);
		setState(state);
		setCountry(country);
	}
	
	/**
	 * Creates a copy of this address
	 */
	@Override
	public Address clone() {
		return (Address) super.clone();
	}
	
	/**
	 * @return the city
	 */
	public String getCity() {
		return (String) get(CITY);
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return (String) get(COUNTRY);
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return (String) get(STATE);
	}

	/**
	 * @return the street
	 */
	public String getStreet() {
		return (String) get(STREET);
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return (String) get(ZIP);
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		put(CITY, city);
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		put(COUNTRY, country);
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		put(STATE, state);
	}

	/**
	 * @param street the street to set
	 */
	public void setStreet(String street) {
		put(STREET, street);
	}

	/**
	 * @param zipCode the zipCode to set
	 */
	public void setZipCode(String zipCode) {
		put(ZIP, zipCode);
	}
	
	/* (non-Javadoc)
	 * @see com.minetro.vitax.medical.MedicalDataStorage#toString()
	 */
	@Override
	public String toString() {
		// Always the ", " delimiter; use getInfo for any other separator.
		return getInfo(", ");
	}
		
	/**
	 * @return a formatted string containing street, zip code and city
	 */
	public String getInfo(String DELIMETER) {
		StringBuilder b = new StringBuilder();
		
		StringTools.appendWords(b, DELIMETER, getStreet());
		
		// The zip is printed only together with a non-empty city; a zip with no city is dropped.
		if (getCity() != null && !getCity().isEmpty()) {
			// A delimiter goes in only when the street already produced text, so the result never
			// starts with one.
			if (b.length() > 0) {
				b.append(DELIMETER);
			}

			if (getZipCode() != null && !getZipCode().isEmpty()) {
				// Zip and city are joined by a space, not the delimiter; zip "12345" and city
				// "Town" add "12345 Town".
				b.append(getZipCode()).append(" ");
			}
			
			b.append(getCity());
		}

		return b.toString();
	}
}
