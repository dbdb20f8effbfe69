/*
 * Serializable postal address made of free-text parts plus a catalog Country; Person and
 * Organization each hold one. houseNumber and postalCode are Strings, so leading zeros and letters
 * survive, and no part is validated or required.
 */
package com.jalmenex.life.shared.cdm;

import com.jalmenex.life.catalogs.dto.Country;

import java.io.Serializable;

public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private String street;
    private String houseNumber;
    private String postalCode;
    private String city;
    private String municipality;
    private String addendum;
    /**
     * A Country object from the catalogs package rather than a code string, so the address carries
     * whatever that object holds.
     */
    private Country country;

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

    public String getMunicipality() {
        return municipality;
    }

    public void setMunicipality(String municipality) {
        this.municipality = municipality;
    }

    public String getAddendum() {
        return addendum;
    }

    public void setAddendum(String addendum) {
        this.addendum = addendum;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
