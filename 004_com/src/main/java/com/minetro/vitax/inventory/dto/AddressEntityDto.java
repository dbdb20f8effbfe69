/*
 * Each accessor overrides an IAddress method and only reads or stores its field, so any value,
 * including null, is kept unchanged.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

/**
 * Postal address of a participant.
 */
public class AddressEntityDto extends Dto implements IAddress {

    private static final long serialVersionUID = 1L;

    /**
     * Street text; a second line, if there is one, goes into addressLine2.
     */
    private String streetName;

    private String addressLine2;

    /**
     * The postal code is kept as text, so leading zeros survive.
     */
    private String zip;

    private String city;

    /**
     * Free-text region, independent of the country entry.
     */
    private String state;

    /**
     * Country as a catalog entry object rather than a code; the setter keeps the reference it is
     * given.
     */
    private ICountry country;

    @Override
    public String getStreetName() {
        return streetName;
    }

    @Override
    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    @Override
    public String getZip() {
        return zip;
    }

    @Override
    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public ICountry getCountry() {
        return country;
    }

    @Override
    public void setCountry(ICountry country) {
        this.country = country;
    }

    @Override
    public String getAddressLine2() {
        return addressLine2;
    }

    @Override
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }
}
