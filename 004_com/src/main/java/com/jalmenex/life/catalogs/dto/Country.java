/*
 * Catalog entry for a country, adding a long name and an ISO 3166 alpha-3 code to the inherited
 * code.
 */
package com.jalmenex.life.catalogs.dto;

public class Country extends CatalogEntry {
    private static final long serialVersionUID = 1L;

    private String longName;
    private String iso3166Alpha3Code;

    /**
     * Needed because declaring Country(String) removes the implicit no-argument constructor.
     */
    public Country() {
    }

    /**
     * Sets only the inherited code, as in new Country("DE").
     */
    public Country(String code) {
        setCode(code);
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getIso3166Alpha3Code() {
        return iso3166Alpha3Code;
    }

    public void setIso3166Alpha3Code(String iso3166Alpha3Code) {
        this.iso3166Alpha3Code = iso3166Alpha3Code;
    }
}
