/*
 * Looks up catalog data through the Shell's catalog services. prepareCatalogData turns a code and
 * a catalog id into a CodedEntry. The entry carries the catalog name, the OID of the catalog's
 * latest version and, when the code is found for the given date, the code's version and text.
 * getCountryCode maps a GKV identifier to a country code.
 */
package com.jalmenex.life.forms.utils.impl.utils;

import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.catalogs.api.CountryCatalogService;
import com.jalmenex.life.catalogs.dto.Catalog;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.CatalogVersion;
import com.jalmenex.life.catalogs.dto.Country;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.mdm.core.CodedEntry;

import java.util.Collection;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class CatalogUtil {

    public static CodedEntry prepareCatalogData(Shell shell, String incomingCode, String catalogID, String date) {

        CatalogService catalogService = shell.getCatalogService();
        CodedEntry catalogData = new CodedEntry();
        DateTime formDate = null;
        // A null date leaves formDate null, and it is passed as null to findByCodeAndDate. A
        // non-null date must match one of the DateUtils formats, or BadArgumentException is thrown
        // before any lookup.
        if(date != null) {
             formDate = DateTime.parse(date, DateTimeFormat.forPattern(DateUtils.getStringPattern(date)));
        }
         Catalog catalog = catalogService.getCatalog(catalogID);

        CatalogEntry catalogForGivenCode = catalogService.findByCodeAndDate(catalogID, incomingCode, formDate);

        catalogData.setCatalogName(catalog.getName());
        String catalogOid = "";
        // Takes the OID of the version whose name equals getLatestVersion, ignoring case. If no
        // version matches, the OID stays empty; if several match, the last one wins.
        for (CatalogVersion catalogVersion : catalog.getVersions()) {
            if (catalogVersion.getVersion().equalsIgnoreCase(catalog.getLatestVersion())) {
                catalogOid = catalogVersion.getCodeSystemOid();
            }
        }
        catalogData.setCatalogOid(catalogOid);
        catalogData.setCode(incomingCode);
        // An unknown code still yields an entry with name, OID and code set, but with no version
        // and no text.
        if (catalogForGivenCode != null) {
            catalogData.setCatalogVersion(catalogForGivenCode.getCatalogVersion());
            catalogData.setCodeText(catalogForGivenCode.getName());
        }
        return catalogData;
    }

    public static String getCountryCode(Shell shell, String incomingGKVCode) {

        CountryCatalogService countryCatalogService = shell.getCountryCatalogService();
        String countryCode = null;
        Collection<Country> countryCatalogs = countryCatalogService.findByGkvIdentifier(incomingGKVCode);
        // A null or empty result gives null. With several countries, the first in the collection's
        // iteration order is used.
        if((countryCatalogs!=null) && (!countryCatalogs.isEmpty())){
            countryCode = countryCatalogs.stream().findFirst().get().getCode();
        }

        return countryCode;
    }

}
