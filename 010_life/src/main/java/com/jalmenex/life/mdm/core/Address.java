/*
 * Plain serializable postal address whose seven fields are all free-text strings, each set on its
 * own; nothing here checks format or consistency, so any field may stay null.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;

public class Address implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps accepting streams written before fields changed;
     * fields missing from an old stream are read as null.
     */
    private static final long serialVersionUID = 1L;

    private String street;
    /**
     * A string rather than a number, so house numbers with a suffix such as 12a fit.
     */
    private String houseNumber;
    private String addendum;
    /**
     * Also a string, so leading zeros in a postcode such as 01067 survive.
     */
    private String zip;
    private String city;
    private String state;
    private String country;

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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
