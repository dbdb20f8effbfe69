package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

/**
 * Data representation of a country of the VITAX catalogue; the identifier holds the alpha-2 code.
 */
public class CountryDto extends AbstractCatalogEntryDto implements ICountry {

    private static final long serialVersionUID = 1L;

    private String codeAlpha3;

    private String longName;

    @Override
    public String getCodeAlpha3() {
        return codeAlpha3;
    }

    @Override
    public void setCodeAlpha3(final String codeAlpha3) {
        this.codeAlpha3 = codeAlpha3;
    }

    @Override
    public String getLongName() {
        return longName;
    }

    @Override
    public void setLongName(final String lName) {
        this.longName = lName;
    }
}
