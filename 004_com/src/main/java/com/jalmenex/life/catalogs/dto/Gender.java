/*
 * Catalog entry for a gender, adding greeting and salutation texts, each stored as given.
 */
package com.jalmenex.life.catalogs.dto;

public class Gender extends CatalogEntry {
    private static final long serialVersionUID = 1L;

    private String greeting;
    private String salutation;

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }
}
