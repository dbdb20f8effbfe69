/*
 * Holds a delivery address as a DocPortal entity of action type DeliveryAddress. It is filled
 * either from an incoming ObjectstateObject through the inherited fromObjectstateObject, or from a
 * platform Address through mapDpAddress, and it is read back through plain accessors.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.mdm.core.Address;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * A postal address sent to the host, for example the delivery address of a prescription request
 * (DeliveryAddress).
 */
public class DpAddress extends DocPortalEntity {

	private static final long serialVersionUID = -1458329762290511247L;

	@DpName
	private String street;

	@DpName
	private String houseNumber;

	@DpName
	private String addendum;

	@DpName
	private String postalCode;

	@DpName
	private String city;

	@DpName
	private String countryCode;

	public DpAddress() {
		super(HostActionType.DeliveryAddress);
	}

	/**
	 * A null order gives an empty address of the same action type instead of failing;
	 * fromObjectstateObject can raise the declared ClientException.
	 */
	public DpAddress(ObjectstateObject order) throws ClientException {
		super(HostActionType.DeliveryAddress);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/** Takes the values of the platform address; a null address leaves this one as it is. */
	public void mapDpAddress(Address address) {
		if (address == null) {
			return;
		}
		// Every field is overwritten, so a null part of the platform address clears the value held
		// here.
		setStreet(address.getStreet());
		setHouseNumber(address.getHouseNumber());
		setAddendum(address.getAddendum());
		// The platform's zip becomes the postal code and its country the country code, both taken
		// as they are without a catalog lookup.
		setPostalCode(address.getZip());
		setCity(address.getCity());
		setCountryCode(address.getCountry());
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getAddendum() {
		return addendum;
	}

	public void setAddendum(String addendum) {
		this.addendum = addendum;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
