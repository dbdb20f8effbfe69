/*
 * Serializable holder for the criteria of a location search, a zip code and a city as plain
 * strings; both may be null and the setters accept any value without checks.
 */
package com.jalmenex.life.shared.cdm;

import java.io.Serializable;

public class SearchLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String zip;
    private String city;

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
}
