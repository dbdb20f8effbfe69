package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

/**
 * Postal address reached through IParticipant.getAddress. State and country are separate fields,
 * so setting the country leaves the state unchanged.
 */
public interface IAddress extends IVxDto {
	/**
	 * @return the street name
	 */
	String getStreetName();

	/**
	 * @param streetName the street name
	 */
	void setStreetName(String streetName);

	/**
	 * @return the zip code
	 */
	String getZip();

	/**
	 * @param zip the zip code
	 */
	void setZip(String zip);

	/**
	 * @return the city
	 */
	String getCity();

	/**
	 * @param city the city
	 */
	void setCity(String city);

	/**
	 * @return the state
	 */
	String getState();

	/**
	 * @param state the state
	 */
	void setState(String state);

	/**
	 * @return the country
	 */
	ICountry getCountry();

	/**
	 * @param getCountry the country
	 */
	void setCountry(ICountry getCountry);

    /**
     * Second address line, kept apart from the street name.
     */
    String getAddressLine2();

	void setAddressLine2(String addressLine2);
}
