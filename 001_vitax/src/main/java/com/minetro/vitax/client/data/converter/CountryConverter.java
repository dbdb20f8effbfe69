/*
 * Converts country strings to entries of the country catalog and back, with the "UNKNOWN" entry as
 * the fallback for values the catalog lacks. A string of exactly two characters is taken as a code
 * and upper-cased. Any other string is first looked up, ignoring case, in a table of
 * abbreviations, country names and language names that is built on first use. In the reverse
 * direction the entry's identifier is returned unchanged.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.db.Catalogs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountryConverter extends CatalogEntryConverter<String> {

    private static final Logger log = LoggerFactory.getLogger(CountryConverter.class);

    private static Map<String, String> countryNames = null;

    public CountryConverter() {
        super(Catalogs.COUNTRY, String.class, true);
    }

    /**
     * Maps a code or name straight to a Country; any failure is logged as a warning and yields
     * null instead of an exception.
     */
    public static Country convertCountryCode(String code) {
        Country country = null;
        try {
            country = (Country) new CountryConverter().convert(null, code, Country.class, String.class);
        } catch (Exception exn) {
            log.warn("Couldn't determine countryCode for {}", code);
        }
        return country;
    }

//========================================================================================================

    @Override
    protected String fromIdentifier(String identifier) {
        return identifier;
    }

    @Override
    protected String getIdentifier(String sourceObject) {
        String countryCode = sourceObject;
        // Only the length decides: "de" becomes "DE" without any lookup, while "d" becomes "DE"
        // through the abbreviation table.
        if (countryCode.length() != 2) {
            countryCode = getCountryCodeByName(countryCode);
        }
        return countryCode.toUpperCase();
    }

//========================================================================================================

    //----- maps a country name (or abbreviation) to its code, falls back to the given name
    private static String getCountryCodeByName(final String name) {
        if (countryNames == null) {
            countryNames = new HashMap<String, String>();
            //===== single-letter country abbreviations
            countryNames.put("d", "DE"); //$NON-NLS-1$ //$NON-NLS-2$
            countryNames.put("a", "AT"); //$NON-NLS-1$ //$NON-NLS-2$
            countryNames.put("e", "ES"); //$NON-NLS-1$ //$NON-NLS-2$
            countryNames.put("i", "IT"); //$NON-NLS-1$ //$NON-NLS-2$
            countryNames.put("f", "FR"); //$NON-NLS-1$ //$NON-NLS-2$

            //----- add more countries
            for (final String country : Locale.getISOCountries()) {
                // Display names follow the JVM default locale, so the set of full names that are
                // recognised changes with it.
                final String countryName = new Locale("", country).getDisplayCountry(); //$NON-NLS-1$
                if (countryName != null) {
                    countryNames.put(countryName.toLowerCase(), country.toUpperCase());
                }
            }
            //----- add language names mapped to their language codes
            for (final String lang : Locale.getISOLanguages()) {
                final String languageName = new Locale(lang).getDisplayLanguage();
                if (languageName != null) {
                    // Languages are added after countries, so a language name equal to a country
                    // name replaces that country's code in the table.
                    countryNames.put(languageName.toLowerCase(), lang.toUpperCase());
                }
            }
        }

        final String code = countryNames.get(name.toLowerCase());
        if (code != null) {
            return (code);
        } else {
            // An unmatched name is returned as given and then upper-cased by getIdentifier; unless
            // the catalog holds that exact text, the lookup falls back to the "UNKNOWN" entry.
            return (name);
        }
    }
}
