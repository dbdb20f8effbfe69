package com.jalmenex.life.catalogs.dto;

public class Country extends CatalogEntry {
    private static final long serialVersionUID = 1L;

    public Country() {
    }

    public Country(String code) {
        setCode(code);
    }
}
