/*
 * Wraps a locale string as a wrapper DTO. The static factories build an instance with the locale
 * already set.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

import java.util.Date;

public class LocalisationInfo implements IWrapperDto {

    private static final long serialVersionUID = 1L;

    public static LocalisationInfo createLocalisationInfo(final String locale) {
        LocalisationInfo ret = new LocalisationInfo();
        ret.setLocale(locale);
        return ret;
    }

    public static LocalisationInfo createLocalisationInfo() {
        // Delegates with null, which gives an instance whose locale is unset, the same state as
        // the no-argument constructor.
        return createLocalisationInfo(null);
    }

    private String locale;

    public LocalisationInfo() {
    }

    public LocalisationInfo(final String locale, final Date big1DateTime) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

}
